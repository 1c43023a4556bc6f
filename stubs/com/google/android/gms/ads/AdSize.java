/*
 * Stand-in for Google Mobile Ads (AdMob; not served by Maven Central): a plain local ad source that
 * fills every request and plays each ad at once. It reports no paid events of its own. Only the
 * members the SDK calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The full width in dp, and a height of about a sixth of it, between 50 and 90 dp.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, Math.max(50, Math.min(90, width / 6)));
    }

    public int getWidth() {
        return width;
    }
}
