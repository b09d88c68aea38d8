package com.welvaren.base.plugin.base.init.resource;

import android.content.Context;

/**
 * UI texts. The key is the zh-TW text itself and is shown as it is.
 */
public class InitMessageHelper {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    public static String getMessage(String key) {
        return key;
    }

    public static String getString(String key) {
        return getMessage(key);
    }
}
