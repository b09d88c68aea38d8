/*
 * A lazily created singleton holding the application context, client id and key, and the user info
 * collection switch. getCommonParams builds a new map on each call, so callers such as SdkManager
 * and ImageUploadManager can add their own fields to it.
 */
package com.welvaren.base.plugin.base.init.data;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's context, client id and key, and the params every server request carries.
 */
public class AppInfo {
    private static AppInfo sInstance;

    private Context mContext;
    private String mClientId = "";
    private String mClientKey = "";
    private boolean mIsCollectUserInfo = false;

    public static synchronized AppInfo getInstance() {
        if (sInstance == null) {
            sInstance = new AppInfo();
        }
        return sInstance;
    }

    public void init(Context context) {
        // Keeps the application context rather than the caller's, so an activity passed in is not
        // held.
        mContext = context.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }

    public String getClientId() {
        return mClientId;
    }

    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    public String getClientKey() {
        return mClientKey;
    }

    public void setClientKey(String clientKey) {
        mClientKey = clientKey;
    }

    /**
     * A LinkedHashMap keeps the order client_id, timestamp, package; a missing context gives an
     * empty package.
     */
    public Map<String, String> getCommonParams(String timestamp) {
        Map<String, String> params = new LinkedHashMap<>();
        // The id may be null when the game passed none; it is sent empty then.
        params.put("client_id", mClientId == null ? "" : mClientId);
        params.put("timestamp", timestamp);
        params.put("package", mContext == null ? "" : mContext.getPackageName());
        return params;
    }

    public void setIsCollectUserInfoByConsentMode(boolean collect) {
        mIsCollectUserInfo = collect;
    }

    public boolean isCollectUserInfoByConsentMode() {
        return mIsCollectUserInfo;
    }
}
