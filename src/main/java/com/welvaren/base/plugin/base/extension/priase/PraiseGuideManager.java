/*
 * While the praise guide switch is on, each init call adds one to a launch count kept in private
 * shared preferences.
 */
package com.welvaren.base.plugin.base.extension.priase;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvaren.base.plugin.base.init.config.ConsentGuideConfig;
import com.welvaren.utils.Ut;

/**
 * Counts app launches for the praise guide while the guide is open.
 */
public class PraiseGuideManager {
    private static final String TAG = "PraiseGuideManager";

    public static void init(Context context) {
        if (!ConsentGuideConfig.getInstance().isPraiseGuideOpen()) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("welvaren_praise", Context.MODE_PRIVATE);
        // The first counted launch stores 1, since a missing count reads as 0.
        int count = sp.getInt("launch_count", 0) + 1;
        sp.edit().putInt("launch_count", count).apply();
        Ut.logBaseI(TAG, "launch count: " + count);
    }
}
