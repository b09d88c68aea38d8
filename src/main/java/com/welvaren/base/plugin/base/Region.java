package com.welvaren.base.plugin.base;

import com.welvaren.utils.Ut;

import java.util.Locale;

/**
 * The game's region, set from the init params.
 */
public class Region {
    private static String sRegion = "";

    public static String getRegion() {
        return sRegion;
    }

    public static void setRegion(String region) {
        sRegion = region;
    }

    /**
     * Name of the third SDK's per-region config, "" when no region is set.
     */
    public static String getThirdSdkPrefConfigByRegion() {
        return Ut.isStringEmpty(sRegion) ? "" : "pref_" + sRegion.toLowerCase(Locale.ROOT);
    }
}
