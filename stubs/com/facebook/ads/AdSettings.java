// Stand-in for the Audience Network SDK (not rebuilt, no network): test devices change nothing
// when no ad is ever served.
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceIdHash) {
    }
}
