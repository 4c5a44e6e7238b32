package com.selrito.photomontage.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selrito.commons.util.Magia;
import com.selrito.googletools.entity.TaskContainer;
import com.selrito.googletools.util.Market;
import com.selrito.photomontage.R;
import com.selrito.photomontage.util.serialization.BitmapDeserializer;
import com.selrito.photomontage.util.serialization.BitmapSerializer;
import com.selrito.photomontage.util.serialization.MatrixDeserializer;
import com.selrito.photomontage.util.serialization.MatrixSerializer;

import java.util.Arrays;
import java.util.List;

public class XApplication extends Application {
    /**
     * Kind of launch the app is in; only setRunType changes it, and nothing in this class picks a
     * value.
     */
    public enum RunType {
        NORMAL,
        UPGRADE,
        NEW_USER
    }

    private static Gson gson;
    private static Magia magia;
    private static final byte[] SALT = new byte[]{};
    /**
     * Shared paint for drawing bitmaps: anti-aliasing smooths edges, bitmap filtering smooths
     * scaled or rotated images, and dithering reduces colour banding.
     */
    public static final Paint DEFAULT_BITMAP_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    /**
     * Stays null until setRunType is first called.
     */
    private static RunType sRunType;

    // Obfuscated settings, decoded at runtime through Magia.
    private static final String projsel_ads_enabled = "";
    /**
     * Returns null instead of a value whenever decoding throws; the other setting getters below
     * work the same way.
     */
    public static String getProjectSelectedInterstitialAdsEnabledString(Context context) {
        return deobfuscate(context, projsel_ads_enabled);
    }

    private static final String projcrop_ads_enabled = "";
    public static String getProjectCropInterstitialAdsEnabledString(Context context) {
        return deobfuscate(context, projcrop_ads_enabled);
    }

    private static final String crop_ads_enabled = "";
    public static String getCropInterstitialAdsEnabledString(Context context) {
        return deobfuscate(context, crop_ads_enabled);
    }

    private static final String filter_ads_enabled = "";
    public static String getFilterInterstitialAdsEnabledString(Context context) {
        return deobfuscate(context, filter_ads_enabled);
    }

    private static final String save_ads_enabled = "";
    public static String getSaveInterstitialAdsEnabledString(Context context) {
        return deobfuscate(context, save_ads_enabled);
    }

    private static final String share_ads_enabled = "";
    public static String getShareInterstitialAdsEnabledString(Context context) {
        return deobfuscate(context, share_ads_enabled);
    }

    private static final String banner_ads_enabled = "";
    public static String getBannerAdsEnabledString(Context context) {
        return deobfuscate(context, banner_ads_enabled);
    }

    private static final String web_search_ads_enabled = "";
    public static String getWebSearchAdsEnabledString(Context context) {
        return deobfuscate(context, web_search_ads_enabled);
    }

    private static final String emoticons_ads_enabled = "";
    public static String getEmoticonsAdsEnabledString(Context context) {
        return deobfuscate(context, emoticons_ads_enabled);
    }

    private static Tracker mTracker;
    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     * @return tracker
     */
    synchronized public static Tracker getDefaultTracker(Context context) {
        // Built once from the application context rather than the caller's; the synchronized
        // modifier makes concurrent first calls share one tracker.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context.getApplicationContext());
            // Tracker settings come from the app_tracker XML resource.
            mTracker = analytics.newTracker(R.xml.app_tracker);
        }
        return mTracker;
    }

    public static RunType getRunType() {
        return sRunType;
    }

    public static void setRunType(RunType rt) {
        sRunType = rt;
    }

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferences getNonBackupableSharedPreferences(Context context) {
        // The file name is the package name with the suffix joined without a separator, so
        // com.selrito.photomontage gives com.selrito.photomontagenon_backupable_preference;
        // MODE_PRIVATE limits access to this app.
        return context.getSharedPreferences(context.getPackageName() + "non_backupable_preference", MODE_PRIVATE);
    }

    public static Gson getGson() {
        // Built on first use and reused after; each type gets a serializer and a deserializer, and
        // Gson keeps both because they handle opposite directions.
        if (gson == null) {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(Bitmap.class, new BitmapSerializer());
            builder.registerTypeAdapter(Bitmap.class, new BitmapDeserializer());
            builder.registerTypeAdapter(Matrix.class, new MatrixSerializer());
            builder.registerTypeAdapter(Matrix.class, new MatrixDeserializer());
            gson = builder.create();
        }
        return gson;
    }

    synchronized public static Magia getMagia(Context context) {
        if (magia == null) {
            // Created once from SALT and the first caller's package name; later calls return the
            // same object and ignore their context.
            magia = new Magia(SALT, context.getPackageName());
        }
        return magia;
    }

    /**
     * Returns null when nothing can be decoded (no salt or no value here).
     */
    synchronized public static String deobfuscate(Context context, String s) {
        try {
            // Both getMagia calls return the same object; catching RuntimeException makes a
            // decoding failure reach callers as null instead of an exception.
            return getMagia(context).unobfuscate(s, getMagia(context).applyMagic());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void trackScreenName(Context context, String screenName) {
        // A null context is skipped and no hit is sent.
        if (context == null) return;
        Tracker tracker = getDefaultTracker(context);
        // The screen name stays set on the shared tracker, so this hit and later hits carry it
        // until another call changes it.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Turning dry run off lets analytics hits actually be sent.
        GoogleAnalytics.getInstance(this).setDryRun(false);
        GoogleAnalytics.getInstance(this);

        // Test devices for ads.
        List<String> testDeviceIds = Arrays.asList("","");
        // The configuration applies to ad requests made after it is set, so it is set before the
        // SDK starts.
        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);

        // The completion callback does nothing, so startup does not wait for the ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Selects the Google store for the Market helper.
        Market.init(new Market.MarketConfiguration(Market.AppStore.GOOGLE, ""));

        // Runs before the two getInstance() calls that follow; the values they set are decoded
        // strings and may be null if decoding failed.
        TaskContainer.init(this);
        TaskContainer.getInstance().setTaskCompletedThresholdString(getAppRaterTaskCompletedThresholdString(this));
        TaskContainer.getInstance().setDaysUntilPromptString(getAppRaterDaysUntilPromptString(this));
    }

    private final static String salt_showdelaymillis = "";
    public static String getShowDelayMillisString(Context context) {
        return deobfuscate(context, salt_showdelaymillis);
    }

    private final static String salt_showdelaymillisfirst = "";
    public static String getShowDelayMillisFirstDayString(Context context) {
        return deobfuscate(context, salt_showdelaymillisfirst);
    }

    private final static String salt_hite = "";
    public static String getHitLimitString(Context context) {
        return deobfuscate(context, salt_hite);
    }

    private final static String salt_comm_for_rater = "";
    /**
     * Also read in onCreate to configure the task container's completed-task threshold.
     */
    public static String getAppRaterTaskCompletedThresholdString(Context context) {
        return deobfuscate(context, salt_comm_for_rater);
    }

    private final static String salt_days_to_ask_rater = "";
    public static String getAppRaterDaysUntilPromptString(Context context) {
        return deobfuscate(context, salt_days_to_ask_rater);
    }
}
