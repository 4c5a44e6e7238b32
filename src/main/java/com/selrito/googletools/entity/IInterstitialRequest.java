/*
 * Serializable, getter-only contract for an interstitial ad: its id, two delays in milliseconds, a
 * hit limit and three flags.
 */
package com.selrito.googletools.entity;

import java.io.Serializable;

public interface IInterstitialRequest extends Serializable {

    String getIdAd();

    int getShowDelayMillisFirstDay();

    int getShowDelayMillis();

    int getHitLimit();

    boolean isShowAds();

    boolean isConfigured();

    boolean isFirstDay();
}
