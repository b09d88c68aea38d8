package com.welvaren.base.plugin.base.thirdlogin;

import android.content.Context;
import android.view.View;

import com.welvaren.utils.Ut;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Which third-party logins are on: local defaults (facebook, google), overridden by the game config.
 */
public class ThirdLoginConfigManager {
    // Types that the login views show as a button or row.
    private static final String[] SHOWN_TYPES = {"facebook", "google", "vk", "apple", "huawei"};
    private static ThirdLoginConfigManager sInstance;

    // Set from the game config on a pool thread, read by the views on the main thread.
    private final Map<String, Boolean> mEnabled = new ConcurrentHashMap<>();

    public static synchronized ThirdLoginConfigManager getInstance() {
        if (sInstance == null) {
            sInstance = new ThirdLoginConfigManager();
        }
        return sInstance;
    }

    /**
     * Back to the local defaults.
     */
    public void init(Context context) {
        mEnabled.clear();
    }

    /**
     * value "yes" / "no"; empty, null or "localControl" keeps the local default; for facebook any
     * other value is its app id and turns it on.
     */
    public void setConfig(String type, String value) {
        if (Ut.isStringEmpty(value) || "localControl".equals(value)) {
            mEnabled.remove(type);
        } else if ("yes".equalsIgnoreCase(value)) {
            mEnabled.put(type, true);
        } else if ("no".equalsIgnoreCase(value)) {
            mEnabled.put(type, false);
        } else {
            mEnabled.put(type, "facebook".equals(type));
        }
    }

    public boolean isLoginTypeEnabled(String type) {
        Boolean enabled = mEnabled.get(type);
        if (enabled == null) {
            return "facebook".equals(type) || "google".equals(type);
        }
        return enabled;
    }

    public int getEnabledCount() {
        int count = 0;
        for (String type : SHOWN_TYPES) {
            if (isLoginTypeEnabled(type)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Each view keyed by its login type shows only while that type is on.
     */
    public void applyVisibility(Map<String, View> views) {
        for (Map.Entry<String, View> entry : views.entrySet()) {
            entry.getValue().setVisibility(isLoginTypeEnabled(entry.getKey()) ? View.VISIBLE : View.GONE);
        }
    }
}
