// Stand-in for the Audience Network SDK (not rebuilt, no network): answers a load with "no fill"
// through onError on the main looper.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

class NoFill {
    static void answer(final Ad ad, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(ad, AdError.NO_FILL);
                }
            }
        });
    }
}
