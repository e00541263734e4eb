// Stand-in for Google Mobile Ads (not served here): initialisation completes and every ad load fails with no fill.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;

    private AdSize(int width) {
        this.width = width;
    }

    /** The adaptive banner height rule: 15% of the width, between 50 and 90 dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width);
    }

    public int getHeight() {
        return Math.max(50, Math.min(90, width * 15 / 100));
    }
}
