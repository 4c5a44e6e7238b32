/*
 * Serializable, getter-only contract for a banner ad: the ad id plus three flags.
 */
package com.selrito.googletools.entity;

import java.io.Serializable;

public interface IBannerRequest extends Serializable {

    String getIdAd();

    boolean isShowAds();

    boolean isConfigured();

    boolean isFirstDay();
}
