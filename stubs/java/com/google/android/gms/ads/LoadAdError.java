// Stand-in for Google Mobile Ads (not served here): initialisation completes and every ad load fails with no fill.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** Delivers a no-fill failure to the listener on the main thread. */
    static void noFill(Runnable failure) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(failure);
    }
}
