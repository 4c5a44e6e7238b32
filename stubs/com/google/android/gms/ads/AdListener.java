/* Stand-in for the AdMob SDK, not the real library: no ads are served here. */
package com.google.android.gms.ads;

/**
 * Banner events; AdView reports onAdFailedToLoad for every load.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
