package com.welvaren.customui.slsm;

import com.welvaren.base.plugin.base.init.config.ColorConfig;

/**
 * Slsm palette; ColorConfig.init creates it, then a UI colour file may override the values.
 */
public class SlsmLoginUiConfig extends ColorConfig {
    // dp width of the main buttons, the 218 dp welcome-back column
    public static int VIEW_MAIN_BTN_WIDTH = 218;

    public SlsmLoginUiConfig() {
        sPrimaryTextColor = "#FF2B180C";
        sSecondaryTextColor = "#FF8D8279";
        sProtocolTextColor = "#FF48230B";
        sAutoLoginTextColor = "#FF48230B";
        sSpecialTextColor = "#FFC63B11";
    }
}
