/* Stand-in for Google Analytics v4, not the real library: nothing is recorded or sent. */
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * The analytics singleton; it hands out trackers that send nothing.
 */
public class GoogleAnalytics {
    private static GoogleAnalytics sInstance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    /**
     * configResId is the tracker's xml configuration, not read here.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    public void setDryRun(boolean dryRun) {
    }
}
