/*
 * Banner ad settings whose on/off switch is a remote config boolean, named by a key passed in by
 * the caller. Until the shared fetch flag is set, ads are shown by default. The ad ID and the
 * first-day flag are fixed at construction.
 */
package com.selrito.googletools.entity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class RemoteBannerRequest implements IBannerRequest {

    private final String mIdAd;
    private final boolean mFirstDay;

    private final String mAdsEnabledString;

    public RemoteBannerRequest(String idAd, boolean firstDay, String adsEnabledString){
        mIdAd = idAd;
        mFirstDay = firstDay;
        mAdsEnabledString = adsEnabledString;
    }

    @Override
    public String getIdAd() {
        return mIdAd;
    }

    @Override
    public boolean isShowAds() {
        if(!isConfigured())return true;

        return FirebaseRemoteConfig.getInstance().getBoolean(mAdsEnabledString);
    }

    @Override
    public boolean isConfigured() {
        return FirebaseRemoteConfigStatus.getInstance().isFetched();
    }

    @Override
    public boolean isFirstDay() {
        return mFirstDay;
    }

}
