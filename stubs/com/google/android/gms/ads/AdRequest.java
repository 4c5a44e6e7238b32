/* Stand-in for the AdMob SDK, not the real library: no ads are served here. */
package com.google.android.gms.ads;

/**
 * An ad request; it carries nothing, as nothing is requested from anywhere.
 */
public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
