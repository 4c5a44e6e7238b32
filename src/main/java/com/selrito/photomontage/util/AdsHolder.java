package com.selrito.photomontage.util;

import android.content.Context;

import com.selrito.googletools.util.Market;
import com.selrito.photomontage.application.XApplication;

public class AdsHolder {
    /*
     * The ad ids are stored obfuscated so that a simple search through
     * decompiled classes will not reveal them; they are decoded with XApplication.deobfuscate
     * */

    private static String GOOGLE_BANNER = "qwsbWfkLnG44X0uWTmANhVGYMwYq6ouoLF+jo96OKcs0KfBiiOhP6fncPvKhH/gmJPnNdy/4LxY95GNM8Gl2Jyk4hRxIjX8YW2JvRyJQspyB/0UVPVsAAF6xZQLHi4+0";
    private static String GOOGLE_INTERSTITIAL = "qwsbWfkLnG44X0uWTmANhVGYMwYq6ouoLF+jo96OKcs0KfBiiOhP6fncPvKhH/gmJPnNdy/4LxY95GNM8Gl2J1Mr/RChmUfuSysxNHpHFnWZhWcyqSrt4iqa186ZgdPU";

    /**
     * The constant is picked by comparing Market's current app store with GOOGLE, read fresh on
     * every call, and the Context is passed straight through to the decoding call.
     */
    public static String getMainInterstitial(Context context) {
        return XApplication.deobfuscate(
                context,
                Market.getsInstance().getCurrentAppStore() == Market.AppStore.GOOGLE
                        ? GOOGLE_INTERSTITIAL
                        : GOOGLE_INTERSTITIAL
        );
    }

    public static String getHomeBanner(Context context) {
        return XApplication.deobfuscate(
                context,
                Market.getsInstance().getCurrentAppStore() == Market.AppStore.GOOGLE
                        ? GOOGLE_BANNER
                        : GOOGLE_BANNER
        );
    }
}
