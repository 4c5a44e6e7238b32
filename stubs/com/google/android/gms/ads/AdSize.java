/* Stand-in for the AdMob SDK, not the real library: no ads are served here. */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A banner size; the adaptive one is the given width (dp) by the standard 50 dp banner height.
 */
public class AdSize {
    private final int mWidth;
    private final int mHeight;

    private AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 50);
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
