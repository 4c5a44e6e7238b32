package com.selrito.commons.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class CountryHelper {

    /**
     * EU and EEA members plus the United Kingdom and Switzerland, as ISO 3166 alpha-2 codes.
     */
    private static final List<String> EUROPEAN_COUNTRIES = Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO", "GB", "CH");

    /**
     * The SIM country decides, then the network country, then the default locale's country.
     */
    public static boolean isEuropean(Context context) {
        String country = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            country = tm.getSimCountryIso();
            if (country == null || country.isEmpty())
                country = tm.getNetworkCountryIso();
        }
        if (country == null || country.isEmpty())
            country = Locale.getDefault().getCountry();
        return EUROPEAN_COUNTRIES.contains(country.toUpperCase(Locale.US));
    }
}
