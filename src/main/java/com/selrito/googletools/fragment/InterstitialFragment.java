/*
 * Loads a full-screen interstitial ad and decides when it may be shown, using a hit counter and a
 * minimum delay since the last ad, both kept in default shared preferences. onCreate reads the
 * request, clears the last-shown time and records the orientation. onResume reapplies the request
 * and starts a load, and load failures schedule retries on a handler that onPause cancels. Callers
 * report activity with incrementHitCounter and ask for an ad with showAd, which shows a loaded ad
 * only once the counter exceeds the hit limit and the delay has passed. Load and display events go
 * to a listener found at attach time, and remote config updates reapply the request.
 */
package com.selrito.googletools.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.selrito.commons.entity.CustomObservable;
import com.selrito.commons.entity.CustomObserver;
import com.selrito.googletools.entity.FirebaseRemoteConfigStatus;
import com.selrito.googletools.entity.IInterstitialRequest;

import java.util.Objects;

public class InterstitialFragment extends Fragment implements CustomObserver {

    private InterstitialAd mInterstitialAd;

    private InterstitialAdListener mListener;

    /**
     * True from the start of a load until it fails or the shown ad is dismissed; while true, a
     * second concurrent load is blocked.
     */
    private boolean mAdRequested;

    /**
     * True while an ad is on screen; during that time, showAd returns false and
     * incrementHitCounter does nothing.
     */
    private boolean mAdOpened;

    private int mCurrentOrientation;

    /**
     * Holds the orientation from the previous updateOrientation call; when it differs from the
     * current one, requestNewInterstitial may start a fresh load even though one was requested
     * before.
     */
    private int mLastOrientation;

    private int mErrorCode = -1;

    private final Handler mHandler = new Handler();

    /**
     * Multiplier for the no-fill retry delay. It grows by one after each failure handled while not
     * pausing, so from the start a no-fill first waits 20 s and then 40 s.
     */
    private int mNumOfNewLoadRetry = 1;

    /**
     * Retry target posted on mHandler; onPause removes it along with any other queued messages.
     */
    private final Runnable mOnAdFailedToLoadRunnable = this::requestNewInterstitial;

    /**
     * Set by onPause and cleared by onResume; while set, it stops loads, retries and showing.
     */
    protected boolean mPausing;

    private String mIdAd;

    private boolean mFirstDay;

    private int mShowDelayMillis;

    private int mShowDelayMillisFirstDay;

    /**
     * Number of hits that must be exceeded before an ad can show; it also decides the counter's
     * starting value.
     */
    private int mHitLimit;

    private boolean mShowAds;

    private IInterstitialRequest mRequest;

    public static InterstitialFragment newInstance(IInterstitialRequest request) {
        InterstitialFragment fragment = new InterstitialFragment();
        Bundle args = new Bundle();
        args.putSerializable("request", request);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The listener is the host activity if it implements the interface, otherwise the parent
        // fragment, otherwise none.
        if (context instanceof InterstitialAdListener) {
            mListener = (InterstitialAdListener) context;
        } else {
            Fragment parent = getParentFragment();
            if (parent instanceof InterstitialAdListener) {
                mListener = (InterstitialAdListener) parent;
            }
        }
    }

    @Override
    public void onDetach() {
        if (mInterstitialAd != null) {
            // Clearing the content callback keeps the loaded ad from calling back into a detached
            // fragment.
            mInterstitialAd.setFullScreenContentCallback(null);
        }
        mInterstitialAd = null;
        mListener = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so the loaded ad and hit limit
        // survive rotation and onCreate runs only once; onResume detects the orientation change
        // instead.
        setRetainInstance(true);
        // Each creation sets the last-shown time to 0, so the first showAd is in effect held back
        // only by the hit counter.
        resetLastSeenAdMillis(getContext());

        if (getArguments() != null) {
            IInterstitialRequest request =
                    (IInterstitialRequest) getArguments().getSerializable("request");

            if (request == null) {
                throw new RuntimeException("IInterstitialAdsRequest is null");
            }

            mRequest = request;

            init(request);
        }

        // Here mCurrentOrientation is still 0, so this stores the real orientation; onResume then
        // copies it into mLastOrientation, and the two match until the screen rotates.
        updateOrientation();
    }

    private void init(IInterstitialRequest request) {
        mIdAd = request.getIdAd();
        mFirstDay = request.isFirstDay();
        mShowDelayMillis = request.getShowDelayMillis();
        mShowDelayMillisFirstDay = request.getShowDelayMillisFirstDay();
        mShowAds = request.isShowAds();

        // The counter is reseeded only when the limit changes, to one below the limit. With a
        // limit of 3 it stores 2, so the next showAd increments it to 3, which is not above 3, and
        // the call after that reaches 4 and may show.
        if (mHitLimit != request.getHitLimit()) {
            mHitLimit = request.getHitLimit();
            PreferenceManager.getDefaultSharedPreferences(getContext())
                    .edit().putInt("hitCounter", mHitLimit - 1).apply();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mPausing = false;
        startObserving();
        // Re-running init on every resume picks up whatever the request getters now return and
        // reseeds the counter if the limit changed.
        init(mRequest);
        updateOrientation();
        requestNewInterstitial();
    }

    public void onConfigurationDone() {
        init(mRequest);
    }

    private void updateOrientation() {
        mLastOrientation = mCurrentOrientation;
        mCurrentOrientation = getResources().getConfiguration().orientation;
    }

    @Override
    public void onPause() {
        stopObserving();
        // Drops any pending retry so nothing loads while paused; onResume starts a new request
        // instead.
        mHandler.removeCallbacksAndMessages(null);
        mPausing = true;
        super.onPause();
    }

    /**
     * Request new interstitial Ads.
     */
    protected void requestNewInterstitial() {
        if (!mShowAds) {
            return;
        }

        if (!mPausing) {
            // After a rotation, an earlier request no longer blocks a new one.
            if (mCurrentOrientation != mLastOrientation) {
                mAdRequested = false;
            }
            // Only one ad is held at a time: no load starts while an ad is loaded or a request is
            // outstanding.
            if (mInterstitialAd == null && !mAdRequested) {
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(Objects.requireNonNull(getContext()), mIdAd, adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                mInterstitialAd = interstitialAd;
                                // A successful load resets the retry multiplier.
                                mNumOfNewLoadRetry = 0;
                                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        mAdOpened = false;
                                        mAdRequested = false;
                                        if (mListener != null) {
                                            mListener.onAdClosed();
                                        }
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // A shown ad cannot be reused, so it is dropped here,
                                        // which lets a later request load another.
                                        mInterstitialAd = null;
                                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                                        // Reset hit counter
                                        prefs.edit().putInt("hitCounter", 0).apply();
                                        // Record when the ad was shown
                                        prefs.edit().putLong("lastSeenAdMillis",
                                                System.currentTimeMillis()).apply();
                                        mAdOpened = true;
                                        if (mListener != null) {
                                            mListener.onAdOpened();
                                        }
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    }
                                });
                                if (mListener != null) {
                                    mListener.onAdLoaded();
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                mInterstitialAd = null;
                                mErrorCode = loadAdError.getCode();
                                mAdRequested = false;
                                if (!mPausing) {
                                    // Internal and network errors retry after a fixed 20 s, and
                                    // no-fill waits 20 s times the multiplier; other error codes
                                    // schedule no retry.
                                    if (mErrorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR ||
                                            mErrorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                                        mHandler.postDelayed(mOnAdFailedToLoadRunnable, 20000L);
                                    } else if (mErrorCode == AdRequest.ERROR_CODE_NO_FILL) {
                                        mHandler.postDelayed(mOnAdFailedToLoadRunnable, 20000L * mNumOfNewLoadRetry);
                                    }
                                    mNumOfNewLoadRetry++;
                                }
                                if (mListener != null) {
                                    mListener.onAdFailedToLoad();
                                }
                            }
                        }
                );
                // Set right after the asynchronous load starts, so calls made before it completes
                // do not start another.
                mAdRequested = true;
            }
        }
    }

    /**
     * Publisher should call this method every time they want to do something which might be
     * better done after an ad is shown. For example, changing activity or level.
     */
    public void incrementHitCounter() {
        // Hits are not counted while an ad is on screen.
        if (mAdOpened) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A missing counter defaults to the limit, so the first increment already passes showAd's
        // check.
        int hitCounter = prefs.getInt("hitCounter", mHitLimit);
        ++hitCounter;
        prefs.edit().putInt("hitCounter", hitCounter).apply();
    }

    /**
     * Publisher should call this method during "lull" times in their app to check if an ad both needs
     * to be and can be shown right now.
     *
     * @return True if ad was shown, else false.
     */
    public boolean showAd() {
        if (mFirstDay) {
            // First-day users get their own delay between ads.
            return showAd(mShowDelayMillisFirstDay);
        } else {
            return showAd(mShowDelayMillis);
        }
    }

    public boolean showAd(long showDelayMillis) {
        if (mAdOpened) {
            return false;
        }
        if (mPausing) {
            return false;
        }
        // Every call counts as a hit, even a call that then fails for lack of a loaded ad or
        // because the delay has not passed.
        incrementHitCounter();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        int hitCounter = prefs.getInt("hitCounter", mHitLimit);
        // With a limit of 3, the counter is 0 after an ad is shown, so calls one to three return
        // false and the fourth may show.
        if (hitCounter <= mHitLimit) {
            return false;
        }

        if (mInterstitialAd == null) {
            return false;
        }

        long lastSeenAdMillis = prefs.getLong("lastSeenAdMillis", 0);
        // Only show once the delay since the ad was last shown has passed.
        if (System.currentTimeMillis() - lastSeenAdMillis > showDelayMillis) {
            // Showing triggers onAdShowedFullScreenContent, which resets the counter and records
            // the time.
            mInterstitialAd.show(Objects.requireNonNull(getActivity()));

            return true;
        }
        return false;
    }

    /**
     * Static so it can be called with any context; the stored 0 makes the delay check in showAd
     * pass.
     */
    public static void resetLastSeenAdMillis(Context context) {
        // Reset lastSeenAdMillis.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("lastSeenAdMillis", 0).apply();
    }

    @Override
    public void update(CustomObservable observable, Object arg) {
        // Remote config updates reapply the request values.
        onConfigurationDone();
    }

    /**
     * Registered only while resumed; onPause unregisters.
     */
    public void startObserving() {
        FirebaseRemoteConfigStatus.getInstance().addObserver(this);
    }

    public void stopObserving() {
        FirebaseRemoteConfigStatus.getInstance().deleteCustomObserver(this);
    }
}
