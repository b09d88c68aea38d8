/*
 * Holds one SharedPreferences file opened by init from AppInfo's context. getString and putString
 * use it, so init must run first; until then mPrefs is null.
 */
package com.welvaren.utils.base.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvaren.base.plugin.base.init.data.AppInfo;

/**
 * The SDK's SharedPreferences ("welvaren_sdk"), opened by init() from AppInfo's context.
 */
public class SPUtils {
    private static final SPUtils INSTANCE = new SPUtils();
    private SharedPreferences mPrefs;

    public static SPUtils getInstance() {
        return INSTANCE;
    }

    public void init() {
        mPrefs = AppInfo.getInstance().getContext().getSharedPreferences("welvaren_sdk", Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return mPrefs.getString(key, def);
    }

    public void putString(String key, String value) {
        // apply saves in the background, and a read right after returns the new value.
        mPrefs.edit().putString(key, value).apply();
    }
}
