/*
 * Opens the app's store listing so the user can rate the app, and can switch off further rating
 * prompts. A single AppRater is created or reconfigured by init and read back with getInstance,
 * which throws until init has run. showRateDialog builds every address from the Market singleton,
 * so Market.init must have run before it is called. It tries the store's own app scheme first,
 * then the store's web address, and gives up quietly when no activity can handle either one.
 */
package com.selrito.googletools.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AppRater {
    /**
     * Holds the prompt settings. The constructor always sets daysUntilPrompt to 0 and
     * launchesUntilPrompt to 2; only the analytics instance comes from the caller.
     */
    public static class AppRaterConfiguration {
        protected final int daysUntilPrompt;
        protected final int launchesUntilPrompt;
        protected final FirebaseAnalytics mFirebaseAnalytics;

        public AppRaterConfiguration(FirebaseAnalytics firebaseAnalytics) {
            this.daysUntilPrompt = 0;
            this.launchesUntilPrompt = 2;
            this.mFirebaseAnalytics = firebaseAnalytics;
        }
    }

    private static AppRater sInstance;
    private AppRaterConfiguration configuration;

    private AppRater(AppRaterConfiguration appRaterConfiguration) {
        this.configuration = appRaterConfiguration;
    }

    /**
     * A later call keeps the same instance and swaps in the new configuration, so references
     * obtained earlier see the update.
     */
    public static synchronized AppRater init(AppRaterConfiguration appRaterConfiguration) {
        if (sInstance == null) {
            sInstance = new AppRater(appRaterConfiguration);
        } else {
            sInstance.configuration = appRaterConfiguration;
        }
        return sInstance;
    }

    public static synchronized AppRater getInstance() throws RuntimeException {
        if (sInstance == null) {
            throw new RuntimeException("AppRater getInstance() called before init()");
        }
        return sInstance;
    }

    public void showRateDialog(Activity activity, boolean disablePrompt) {
        try {
            if (!TextUtils.isEmpty(Market.getsInstance().getAppStoreURI(Market.getsInstance().getCurrentAppStore()))) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(Market.getsInstance().getAppStoreURI(Market.getsInstance().getCurrentAppStore()) +
                                        activity.getPackageName())));
            } else {
                if (!TextUtils.isEmpty(Market.getsInstance().getWebAppStoreURI(Market.getsInstance().getCurrentAppStore()))) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(Market.getsInstance().getWebAppStoreURI(Market.getsInstance().getCurrentAppStore()) +
                                            (Market.getsInstance().getCurrentAppStore() == Market.AppStore.OPERA ?
                                                    "" : activity.getPackageName()))));
                }
                // Else, we simply won't show a rate dialog
            }
        } catch (android.content.ActivityNotFoundException anfe) {
            if (!TextUtils.isEmpty(Market.getsInstance().getWebAppStoreURI(Market.getsInstance().getCurrentAppStore()))) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(Market.getsInstance().getWebAppStoreURI(Market.getsInstance().getCurrentAppStore()) +
                                            (Market.getsInstance().getCurrentAppStore() != Market.AppStore.OPERA ?
                                                    activity.getPackageName() : ""))));
                } catch (android.content.ActivityNotFoundException anfewe) {
                    // Finally, we simply won't show a rate dialog
                }
            }
            // Else, we simply won't show a rate dialog
        }

        // Runs whether or not a store page opened, and writes showAppRater=false into the private
        // "app_rater" preferences.
        if (disablePrompt) {
            activity.getSharedPreferences("app_rater", Context.MODE_PRIVATE).edit().putBoolean("showAppRater", false).apply();
        }
    }
}
