/*
 * Shows an adaptive anchored banner ad inside a frame from the fragment layout, configured by a
 * serialized request passed in the arguments. onCreate reads the ad unit id and a show flag from
 * that request. onCreateView then builds an ad view sized to the screen width and starts loading
 * it, so the arguments must be set through newInstance before the view exists. The ad view stays
 * hidden until a load succeeds and is paused, resumed and destroyed along with the fragment. While
 * resumed, the fragment is also registered as an observer of the shared remote config status.
 */
package com.selrito.googletools.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.selrito.commons.entity.CustomObservable;
import com.selrito.commons.entity.CustomObserver;
import com.selrito.googletools.R$id;
import com.selrito.googletools.R$layout;
import com.selrito.googletools.entity.FirebaseRemoteConfigStatus;
import com.selrito.googletools.entity.IBannerRequest;

import java.util.Objects;

public class BannerFragment extends Fragment implements CustomObserver {

    /**
     * Frame from the inflated layout that hosts the ad view; it is emptied again in onDestroy.
     */
    private FrameLayout mAdViewContainer;

    /**
     * Stays null when ads are off, which is why the lifecycle methods check it before use.
     */
    private AdView mAdView;

    private String mIdAd;

    /**
     * False unless the request sets it; with no arguments at all it stays false, and no ad view is
     * built.
     */
    private boolean mShowAds;

    private IBannerRequest mRequest;

    public BannerFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the request under the "request" key that onCreate reads back.
     */
    public static BannerFragment newInstance(IBannerRequest request) {
        BannerFragment fragment = new BannerFragment();
        Bundle args = new Bundle();
        args.putSerializable("request", request);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            IBannerRequest request = (IBannerRequest) getArguments().getSerializable("request");
            // Arguments without the request key fail at once rather than leaving the ad unit id
            // unset.
            if (request == null) {
                throw new  RuntimeException("BannerRequest is null");
            }

            mRequest = request;

            init(request);
        }
    }

    private void init(IBannerRequest request) {
        mIdAd = request.getIdAd();
        mShowAds = request.isShowAds();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R$layout.fragment_banner, container, false);
        mAdViewContainer = rootView.findViewById(R$id.fl_banner);
        // The ad view must exist before loadAd runs, because loadAd calls it directly when ads are
        // on.
        initAdView(rootView);
        loadAd();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Observation lasts only while resumed, and onPause unregisters first thing.
        startObserving();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onPause() {
        stopObserving();
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            // Clearing the children and the listener before destroy removes the ad view's
            // reference to this fragment through the anonymous listener.
            mAdView.removeAllViews();
            mAdView.setAdListener(null);
            mAdView.destroy();
            mAdView = null;

            // The container is only cleared when an ad view was built, since otherwise nothing was
            // added to it.
            mAdViewContainer.removeAllViews();
        }
        super.onDestroy();
    }

    private void initAdView(View rootView) {
        if (!mShowAds) {
            return;
        }

        // A view made again for the same fragment releases the ad view of the one before.
        if (mAdView != null) {
            mAdView.setAdListener(null);
            mAdView.destroy();
        }
        mAdView = new AdView(Objects.requireNonNull(getContext()).getApplicationContext());
        mAdView.setAdUnitId(mIdAd);
        // Hidden so the banner takes no space until onAdLoaded makes it visible; a failed load
        // leaves it hidden.
        mAdView.setVisibility(View.GONE);
        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);
        mAdViewContainer.addView(mAdView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    protected void loadAd() {
        if (!mShowAds) {
            return;
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = Objects.requireNonNull(getActivity()).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Width in density-independent pixels, truncated: for example, 1080 px at density 2.625
        // gives 411.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                Objects.requireNonNull(getContext()).getApplicationContext(), adWidth);
    }

    public void startObserving() {
        FirebaseRemoteConfigStatus.getInstance().addObserver(this);
    }

    public void stopObserving() {
        FirebaseRemoteConfigStatus.getInstance().deleteCustomObserver(this);
    }

    @Override
    public void update(CustomObservable observable, Object arg) {

    }
}
