/*
 * Interstitial ad settings read from remote config keys supplied at construction. The delay and
 * hit-limit getters return fixed defaults until the shared fetch flag is set. After that they
 * parse the remote string value as an int. Whether ads show is the OR of several remote booleans.
 */
package com.selrito.googletools.entity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.List;

public class RemoteInterstitialRequest implements IInterstitialRequest {

    private final String mIdAd;
    private final boolean mFirstDay;

    private final String mShowDelayMillisString;
    private final String mShowDelayMillisFirstDayString;
    private final String mHitLimitString;
    private final List<String> mAdsEnabledStrings;

    /**
     * The first-day delay key comes before the regular delay key in the parameter list, so callers
     * must keep that order.
     */
    public RemoteInterstitialRequest(String idAd, boolean firstDay, String showDelayMillisFirstDayString, String showDelayMillisString, String hitLimitString, List<String> adsEnabledStrings){
        mIdAd = idAd;
        mFirstDay = firstDay;
        mShowDelayMillisString = showDelayMillisString;
        mAdsEnabledStrings = adsEnabledStrings;
        mShowDelayMillisFirstDayString = showDelayMillisFirstDayString;
        mHitLimitString = hitLimitString;
    }

    @Override
    public String getIdAd() {
        return mIdAd;
    }

    @Override
    public int getShowDelayMillisFirstDay() {
        // Defaults before the fetch are 240000 ms (4 minutes) on the first day, 120000 ms (2
        // minutes) afterwards, and a hit limit of 2.
        if(!isConfigured())return 240000;

        // Integer.parseInt throws NumberFormatException if the remote string is empty or not a
        // whole number.
        return Integer.parseInt(FirebaseRemoteConfig.getInstance().getString(mShowDelayMillisFirstDayString));
    }

    @Override
    public int getShowDelayMillis() {
        if(!isConfigured())return 120000;

        return Integer.parseInt(FirebaseRemoteConfig.getInstance().getString(mShowDelayMillisString));
    }

    @Override
    public int getHitLimit() {
        if(!isConfigured())return 2;

        return Integer.parseInt(FirebaseRemoteConfig.getInstance().getString(mHitLimitString));
    }

    @Override
    public boolean isShowAds() {
        boolean orAdsEnabled = false;

        // This does not consult the fetch flag. An empty list gives false, and keys reading false
        // and true give true.
        for(String adEnabledString : mAdsEnabledStrings){
            orAdsEnabled = orAdsEnabled || FirebaseRemoteConfig.getInstance().getBoolean(adEnabledString);
        }

        return orAdsEnabled;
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
