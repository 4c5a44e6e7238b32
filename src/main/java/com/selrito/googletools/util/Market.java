/*
 * Maps each supported app store to two base addresses, one using the store's own scheme and one on
 * the web, and callers append a package name to either. A single Market is set up by init, which
 * replaces the configuration if called again, and is read by getsInstance, which throws before
 * init. The configuration chooses the current store and supplies the page suffix that only the
 * OPERA web address uses.
 */
package com.selrito.googletools.util;

public final class Market {
    public static class MarketConfiguration {
        protected final AppStore appStore;
        protected final String operaWebPage;

        public MarketConfiguration(AppStore appStore, String operaWebPage) {
            this.appStore = appStore;
            this.operaWebPage = operaWebPage;
        }
    }

    public enum AppStore {
        AMAZON,
        GOOGLE,
        OPERA,
        NOKIA
    }

    /**
     * NOKIA resolves to the same two addresses as GOOGLE.
     */
    private final String OPERA_APP_STORE = "";
    private final String OPERA_APP_WEB_STORE = "http://apps.opera.com/it_it/";
    private final String NOKIA_APP_STORE = "market://details?id=";
    private final String NOKIA_APP_WEB_STORE = "http://play.google.com/store/apps/details?id=";
    private final String AMAZON_APP_STORE = "amzn://apps/android?p=";
    private final String AMAZON_APP_WEB_STORE = "http://www.amazon.com/gp/mas/dl/android?p=";
    private final String GOOGLE_APP_STORE = "market://details?id=";
    private final String GOOGLE_APP_WEB_STORE = "http://play.google.com/store/apps/details?id=";
    private static Market sInstance;
    private MarketConfiguration configuration;

    private Market(MarketConfiguration marketConfiguration) {
        this.configuration = marketConfiguration;
    }

    public static synchronized Market init(MarketConfiguration marketConfiguration) {
        if (sInstance == null) {
            sInstance = new Market(marketConfiguration);
        } else {
            sInstance.configuration = marketConfiguration;
        }
        return sInstance;
    }

    public static synchronized Market getsInstance() throws RuntimeException {
        if (sInstance == null) {
            throw new RuntimeException("Market getInstance() called before init()");
        }
        return sInstance;
    }

    /**
     * Switching on a null market throws NullPointerException. The default branch falls back to the
     * GOOGLE scheme address.
     */
    public String getAppStoreURI(AppStore market) {
        switch (market) {
            case GOOGLE:
                return GOOGLE_APP_STORE;
            case AMAZON:
                return AMAZON_APP_STORE;
            case OPERA:
                return OPERA_APP_STORE;
            case NOKIA:
                return NOKIA_APP_STORE;
            default:
                return GOOGLE_APP_STORE;
        }
    }

    /**
     * Same mapping as getAppStoreURI, but for addresses that a browser can open.
     */
    public String getWebAppStoreURI(AppStore market) {
        switch (market) {
            case GOOGLE:
                return GOOGLE_APP_WEB_STORE;
            case AMAZON:
                return AMAZON_APP_WEB_STORE;
            case OPERA:
                // Only this case reads the configuration, and AppRater appends no package name
                // after it.
                return OPERA_APP_WEB_STORE + configuration.operaWebPage;
            case NOKIA:
                return NOKIA_APP_WEB_STORE;
            default:
                return GOOGLE_APP_WEB_STORE;
        }
    }

    /**
     * Depends on init having supplied a configuration; AppRater reads it on every address lookup.
     */
    public AppStore getCurrentAppStore() {
        return configuration.appStore;
    }
}
