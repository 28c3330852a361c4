// Stand-in for the Audience Network SDK (not rebuilt, no network).
package com.facebook.ads;

public interface Ad {
}
