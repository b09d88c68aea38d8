// Stand-in for the third-party SDK manager (billing, sign-in, ads): keeps its settings and answers a sign-in
// with an id kept on this device for each platform.
package com.welvaren.third;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class ThirdSdkManager {
    private static final List<String> PLATFORMS = Arrays.asList("facebook", "google", "vk", "apple", "huawei");
    private static Context sContext;
    private static boolean sIsPureMode;
    private static String sConfig;
    private static String sPrefConfig;
    private static String sUserId;

    public static void init(Context context, boolean isPureMode, String config, String prefConfig) {
        sContext = context;
        sIsPureMode = isPureMode;
        sConfig = config;
        sPrefConfig = prefConfig;
        Ut.logBaseI("ThirdSdkManager", "init pure=" + isPureMode + " config=" + config + " pref=" + prefConfig);
    }

    public static void release() {
        sContext = null;
        Ut.logBaseI("ThirdSdkManager", "release");
    }

    // The one sign-in call: code 0 with "third_id", code 1 for a platform it does not know.
    public static void login(Activity activity, String platform, final SsjjHaiWaiListener listener) {
        final SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        final int code = PLATFORMS.contains(platform) ? 0 : 1;
        if (code == 0) {
            SharedPreferences sp = activity.getSharedPreferences("welvaren_third_ids", Context.MODE_PRIVATE);
            String id = sp.getString(platform, null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString(platform, id).apply();
            }
            params.add("third_id", platform + "_" + id);
        }
        final String msg = code == 0 ? "ok" : "unknown platform: " + platform;
        Ut.logBaseI("ThirdSdkManager", "login " + platform + ": " + msg);
        new Handler(Looper.getMainLooper()).post(() -> listener.onCallback(code, msg, params));
    }

    public static void setUserId(String uid) {
        sUserId = uid;
        Ut.logBaseI("ThirdSdkManager", "userId=" + uid);
    }
}
