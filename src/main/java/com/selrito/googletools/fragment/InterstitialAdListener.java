/*
 * Events that InterstitialFragment reports to its host about interstitial load and display.
 */
package com.selrito.googletools.fragment;

public interface InterstitialAdListener {
    void onAdLoaded();

    void onAdFailedToLoad();

    void onAdClosed();

    void onAdOpened();
}
