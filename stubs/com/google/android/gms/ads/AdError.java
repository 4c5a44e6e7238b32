/* Stand-in for the AdMob SDK, not the real library: no ads are served here. */
package com.google.android.gms.ads;

/**
 * An ad error, with its code (one of the AdRequest.ERROR_CODE_* values).
 */
public class AdError {
    private final int mCode;

    public AdError(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
