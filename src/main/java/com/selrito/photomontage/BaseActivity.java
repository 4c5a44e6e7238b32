/*
 * Base screen for the photomontage activities. On creation it records the first-launch time and
 * run type, initialises AppRater, tracks the back stack for the Up arrow, and starts a Remote
 * Config fetch over a set of in-code defaults. Subclasses call attachAdsFragments to add an
 * interstitial fragment, and a banner fragment when the layout has its container, once the user
 * has accepted the cookie preference and the activity is not pausing.
 * incrementInterstitialHitCounter and displayInterstitial find the interstitial again by tag, so
 * all three must compute the same tag. mFirstDay, set in checkFirstRun, feeds both ad requests,
 * and the lifecycle callbacks keep mPausing up to date.
 */
package com.selrito.photomontage;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.selrito.googletools.entity.FirebaseRemoteConfigStatus;
import com.selrito.googletools.entity.RemoteBannerRequest;
import com.selrito.googletools.entity.RemoteInterstitialRequest;
import com.selrito.googletools.fragment.BannerFragment;
import com.selrito.googletools.fragment.InterstitialFragment;
import com.selrito.googletools.util.AppRater;
import com.selrito.photomontage.application.XApplication;
import com.selrito.photomontage.util.AdsHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener {
    /**
     * Activates the fetched values only on success, but marks the shared status as fetched either
     * way. The flag therefore means the fetch finished, not that server values are active.
     */
    private static class RemoteConfigOnCompleteListener implements OnCompleteListener<Void> {
        RemoteConfigOnCompleteListener() {
        }

        @Override
        public void onComplete(@NonNull Task<Void> task) {
            if (task.isSuccessful()) {
                FirebaseRemoteConfig.getInstance().activate();
            }
            FirebaseRemoteConfigStatus.getInstance().setFetched(true);
        }
    }

    /**
     * True when less than 24 hours have passed since the stored first launch; passed into both ad
     * requests.
     */
    protected boolean mFirstDay;
    /**
     * Set in onPause and cleared in onResume and onResumeFragments; attachAdsFragments does
     * nothing while it is set.
     */
    protected boolean mPausing;

    /* Callbacks */
    @CallSuper
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Must run before attachAdsFragments so that mFirstDay is known when the ad requests are
        // built.
        checkFirstRun();

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // Runs on every activity creation; the shared AppRater keeps its instance and only takes
        // this new configuration.
        AppRater.init(new AppRater.AppRaterConfiguration(firebaseAnalytics));

        getSupportFragmentManager().addOnBackStackChangedListener(this);
        initRemoteConfig();
    }

    @Override
    public void onBackStackChanged() {
        // Shows the Up arrow only while fragments are on the back stack. onNavigateUp turns a tap
        // on it into onBackPressed.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(getSupportFragmentManager().getBackStackEntryCount() > 0);
        }
    }

    private void initRemoteConfig() {
        // Defaults that apply until a fetch is activated: every ad switch on, both show delays
        // 1000 * 120 = 120,000 ms (two minutes), hit limit 2, rater task threshold 10 and rater
        // days 0.
        Map<String, Object> map = new HashMap<>();
        map.put(XApplication.getBannerAdsEnabledString(getApplicationContext()), true);
        map.put(XApplication.getProjectSelectedInterstitialAdsEnabledString(getApplicationContext()), true);
        map.put(XApplication.getProjectCropInterstitialAdsEnabledString(getApplicationContext()), true);
        map.put(XApplication.getCropInterstitialAdsEnabledString(getApplicationContext()), true);
        map.put(XApplication.getFilterInterstitialAdsEnabledString(getApplicationContext()), true);
        map.put(XApplication.getSaveInterstitialAdsEnabledString(getApplicationContext()), true);
        map.put(XApplication.getShareInterstitialAdsEnabledString(getApplicationContext()), true);
        map.put(XApplication.getWebSearchAdsEnabledString(getApplicationContext()), true);
        map.put(XApplication.getEmoticonsAdsEnabledString(getApplicationContext()), true);
        map.put(XApplication.getShowDelayMillisString(getApplicationContext()), Integer.valueOf(1000 * 120));
        map.put(XApplication.getShowDelayMillisFirstDayString(getApplicationContext()), Integer.valueOf(1000 * 120));
        map.put(XApplication.getHitLimitString(getApplicationContext()), Integer.valueOf(2));
        map.put(XApplication.getAppRaterTaskCompletedThresholdString(getApplicationContext()), Integer.valueOf(10));
        map.put(XApplication.getAppRaterDaysUntilPromptString(getApplicationContext()), Integer.valueOf(0));
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(map);
        // A minimum fetch interval of 0 lets each onCreate fetch from the server rather than reuse
        // cached values.
        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0).build();
        FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(remoteConfigSettings);
        // Cleared before fetching, so a true value can only come from this fetch's listener.
        FirebaseRemoteConfigStatus.getInstance().setFetched(false);
        FirebaseRemoteConfig.getInstance().fetch().addOnCompleteListener(new RemoteConfigOnCompleteListener());
    }

    @CallSuper
    protected void attachAdsFragments() {
        if (mPausing) {
            return;
        }

        // Consent is read from the default preferences under pref_cookie_accepted and counts as
        // false until it is set.
        if (!XApplication.getDefaultSharedPreferences(this).getBoolean("pref_cookie_accepted", false)) {
            // No ad if the user did not accept data collaction yet
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Interstitial fragment
        String interstitialFragmentTag = XApplication.deobfuscate(getApplicationContext(), "");
        InterstitialFragment interstitialFragment = (InterstitialFragment) getSupportFragmentManager().findFragmentByTag(interstitialFragmentTag);
        // Created only once per fragment manager; later calls keep the existing fragment and only
        // reset its last-seen-ad time. The request carries the two project interstitial switch
        // keys, the first-day and normal delay keys and the hit-limit key, whose values are looked
        // up in Remote Config.
        if (interstitialFragment == null) {
            List<String> remoteConfigEnabledParameters = new ArrayList<>();
            remoteConfigEnabledParameters.add(XApplication.getProjectSelectedInterstitialAdsEnabledString(getApplicationContext()));
            remoteConfigEnabledParameters.add(XApplication.getProjectCropInterstitialAdsEnabledString(getApplicationContext()));
            transaction.add(InterstitialFragment.newInstance(new RemoteInterstitialRequest(
                            AdsHolder.getMainInterstitial(getApplicationContext()),
                            mFirstDay,
                            XApplication.getShowDelayMillisFirstDayString(getApplicationContext()),
                            XApplication.getShowDelayMillisString(getApplicationContext()),
                            XApplication.getHitLimitString(getApplicationContext()),
                            remoteConfigEnabledParameters)),
                    interstitialFragmentTag);
        } else {
            InterstitialFragment.resetLastSeenAdMillis(getApplicationContext());
        }

        // Banner fragment
        if(findViewById(R.id.fragment_banner) != null) {
            String bannerFragmentTag = XApplication.deobfuscate(getApplicationContext(), "");
            Fragment bannerFragment = getSupportFragmentManager().findFragmentByTag(bannerFragmentTag);
            if (bannerFragment == null) {
                transaction.replace(R.id.fragment_banner, BannerFragment.newInstance(new RemoteBannerRequest(
                        AdsHolder.getHomeBanner(getApplicationContext()),
                        mFirstDay, XApplication.getBannerAdsEnabledString(getApplicationContext()))), bannerFragmentTag);
            }
        }

        // One commit applies whichever fragments were added above, and it may carry no change at
        // all.
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPausing = false;
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        mPausing = false;
    }

    @Override
    protected void onPause() {
        // Set before super.onPause, so an attach call made while pausing is already blocked.
        mPausing = true;
        super.onPause();
    }

    /* Menu */
    @Override
    public boolean onNavigateUp() {
        this.onBackPressed();
        return true;
    }

    /* Interstitial methods */
    public void incrementInterstitialHitCounter() {
        // Does nothing when no interstitial fragment has been attached, for example before consent
        // is given.
        InterstitialFragment interstitialFragment = (InterstitialFragment) getSupportFragmentManager().findFragmentByTag(XApplication.deobfuscate(this, ""));
        if (interstitialFragment != null) {
            interstitialFragment.incrementHitCounter();
        }
    }

    public boolean displayInterstitial() {
        // Passes -1, which the overload below treats as showing without a delay.
        return displayInterstitial(-1);
    }

    public boolean displayInterstitial(long delayInMillis) {
        InterstitialFragment interstitialFragment = (InterstitialFragment) getSupportFragmentManager().findFragmentByTag(XApplication.deobfuscate(this, ""));
        if (interstitialFragment != null) {
            // Any negative delay picks the undelayed showAd, and 0 or more is passed on as the
            // delay. The method returns false when no interstitial fragment exists.
            if (delayInMillis < 0)
                return interstitialFragment.showAd();
            else
                return interstitialFragment.showAd(delayInMillis);
        }
        return false;
    }

    private void checkFirstRun() {
        SharedPreferences prefs = XApplication.getNonBackupableSharedPreferences(getApplicationContext());

        // first time task
        Long firstTimeLaunchMillis = prefs.getLong("pref_firstTimeLaunchMillis", -1);
        // A missing value (-1), or one later than now because the clock was moved back, resets the
        // first-launch time to now.
        if (firstTimeLaunchMillis == -1 || firstTimeLaunchMillis > System.currentTimeMillis()) {
            firstTimeLaunchMillis = System.currentTimeMillis();
            prefs.edit().putLong("pref_firstTimeLaunchMillis", firstTimeLaunchMillis).apply();
        }
        // 1000 * 60 * 60 * 24 = 86,400,000 ms; for a first launch at 09:00, mFirstDay stays true
        // until 09:00 the next day.
        if (System.currentTimeMillis() < firstTimeLaunchMillis + (1000 * 60 * 60 * 24)) {
            mFirstDay = true;
        }

        // Get current version code
        int currentVersionCode = 34;

        // Get saved version code
        int savedVersionCode = prefs.getInt("pref_versionCode", -1);

        // Check for first run or upgrade
        if (XApplication.getRunType() != null && System.currentTimeMillis() - firstTimeLaunchMillis < 1000 * 60 * 30) {
            // When a run type is already set and the first launch is less than 30 minutes
            // (1,800,000 ms) old, the run type and the saved version code are left unchanged;
            // mFirstDay has already been set above.
            return;
        }
        // Compares against the saved code: equal gives NORMAL, -1 gives NEW_USER, and a lower
        // saved code gives UPGRADE. A higher saved code sets no run type here, yet the current
        // code is still saved below.
        if (currentVersionCode == savedVersionCode) {
            // This is just a normal run
            XApplication.setRunType(XApplication.RunType.NORMAL);
        } else if (savedVersionCode == -1) {
            // This is a new install (or the user cleared the shared preferences)
            XApplication.setRunType(XApplication.RunType.NEW_USER);
        } else if (currentVersionCode > savedVersionCode) {
            // This is an upgrade
            XApplication.setRunType(XApplication.RunType.UPGRADE);
        }

        // Update the shared preferences with the current version code
        prefs.edit().putInt("pref_versionCode", currentVersionCode).apply();
    }
}
