/*
 * Static settings the game can change before init; ConsentGuideConfig copies the two protocol
 * switches when first created, so changing them later has no effect there.
 */
package com.welvaren.base.plugin.base.init.config;

/**
 * Local settings the game may change before init.
 */
public class WelvarenLocalConfig {
    public static boolean sIsUsePureMode = false;
    public static String sThirdSdkConfig = "";
    public static String sDomainName = "";
    public static String sApiPrefix = "";
    public static boolean sIsShowProtocolView = true;
    public static boolean sDefaultProtocolChecked = false;
    public static String sTranslateType = "ms";
    public static String sDepartment = "";
}
