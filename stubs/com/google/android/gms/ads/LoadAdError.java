/* Stand-in for the AdMob SDK, not the real library: no ads are served here. */
package com.google.android.gms.ads;

/**
 * The error an ad load ends with; here every load ends with one.
 */
public class LoadAdError extends AdError {
    public LoadAdError(int code) {
        super(code);
    }
}
