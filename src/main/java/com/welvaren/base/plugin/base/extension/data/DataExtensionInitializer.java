/*
 * Brings up the translate center and logs the translate type taken from the local config.
 */
package com.welvaren.base.plugin.base.extension.data;

import com.welvaren.base.plugin.base.extension.translate.TranslateCenter;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.utils.Ut;

/**
 * Sets up the data extensions: the translate center.
 */
public class DataExtensionInitializer {
    private static final String TAG = "DataExtensionInitializer";

    public static void init() {
        // Only the call matters here; the returned instance is not kept.
        TranslateCenter.getInstance();
        Ut.logBaseI(TAG, "translate type: " + WelvarenLocalConfig.sTranslateType);
    }
}
