/*
 * Holds three fixed version strings, each returned unchanged by its getter; getSdkShellVersion
 * supplies the sdk_version field that SdkManager sends.
 */
package com.welvaren.base.plugin.base;

public class Version {
    private static final String SDK_SHELL_VERSION = "1.0.0";
    private static final String PLAT_SDK_VERSION = "1.0.0";
    private static final String BASE_COMMON_VERSION = "1.0.0";

    public static String getSdkShellVersion() {
        return SDK_SHELL_VERSION;
    }

    public static String getPlatSdkVersion() {
        return PLAT_SDK_VERSION;
    }

    public static String getBaseCommonVersion() {
        return BASE_COMMON_VERSION;
    }
}
