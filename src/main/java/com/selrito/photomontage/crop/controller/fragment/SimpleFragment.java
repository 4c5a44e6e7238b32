/*
 * Base fragment that tracks whether it is paused, records the current screen for analytics and
 * offers menu helpers that tolerate null. mPausing is true from onPause until the next onResume,
 * so subclasses can defer work that must not run after state is saved. Each resume reports the
 * concrete class's simple name to the application tracker and to Firebase Analytics.
 */
package com.selrito.photomontage.crop.controller.fragment;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selrito.photomontage.application.XApplication;

public abstract class SimpleFragment extends Fragment {
    protected boolean mPausing;
    protected FirebaseAnalytics mFirebaseAnalytics;

    // Fragment
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPausing = false;
        // The application context is used so the analytics instance does not hold on to the
        // activity.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext().getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        mPausing = false;
        trackScreenName();
    }

    @Override
    public void onPause() {
        mPausing = true;
        super.onPause();
    }

    // Self
    protected void trackScreenName() {
        XApplication.trackScreenName(getContext(), getClass().getSimpleName());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), getClass().getSimpleName(), null);
    }

    protected void setVisible(final MenuItem item, final boolean isVisible) {
        // findItem returns null when the menu lacks the item, so a missing item is simply ignored.
        if (item == null) return;
        item.setVisible(isVisible);
    }

    protected void setEnabled(final MenuItem item, final boolean isEnabled) {
        if (item == null) return;
        item.setEnabled(isEnabled);
    }
}
