/* Stand-in for the AdMob SDK, not the real library: no ads are served here. */
package com.google.android.gms.ads.initialization;

/**
 * The outcome of MobileAds.initialize; there are no adapters to report on.
 */
public interface InitializationStatus {
}
