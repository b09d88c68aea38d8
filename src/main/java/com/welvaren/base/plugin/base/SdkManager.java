/*
 * Sends the SDK's config, user info, app info and event requests to the URLs in ServerUrls, so
 * ServerUrls.init must have run first. Every public step goes through post with its own step
 * number from 1 to 6. A parsed answer goes to that step's handler, which stores it in a field or
 * passes part of it on. Any failure becomes an ApmReporter report whose code carries the step.
 * Requests carry AppInfo's common params, to which some steps add client or user fields.
 */
package com.welvaren.base.plugin.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ServerUrls;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.third.catappult.CatappultEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.base.ResponseParser;
import com.welvaren.utils.base.apm.ApmReporter;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpFailure;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse;

import java.util.Map;

import org.json.JSONObject;

/**
 * The server steps of init and of the after-login setup.
 */
public class SdkManager {
    private static final String TAG = "SdkManager";
    private static SdkManager sInstance;

    /**
     * Null until the step 1 answer arrives; each later successful answer replaces it.
     */
    private JSONObject mPayConfig;
    private JSONObject mCustomerService;
    /**
     * Stays empty until parseCustomerServiceTypeData runs, and a config without cs_type sets it
     * back to empty.
     */
    private String mCustomerServiceType = "";

    /**
     * Receives the parsed data only on a successful parse; passing null to post means the answer
     * is dropped.
     */
    private interface DataHandler {
        void onData(JSONObject data);
    }

    /**
     * Lazily creates the one instance, and the lock keeps two threads from creating two.
     */
    public static synchronized SdkManager getInstance() {
        if (sInstance == null) {
            sInstance = new SdkManager();
        }
        return sInstance;
    }

    public void initPayConfig(Context context) {
        // Step 1 sends only the common params, so its errors report as 106021 or 202021.
        post(ServerUrls.sPayConfigUrl, null, 1, data -> mPayConfig = data);
    }

    public void initCustomerService(Context context) {
        post(ServerUrls.sCustomerServiceUrl, null, 2, data -> mCustomerService = data);
    }

    public void parseCustomerServiceTypeData(Context context, JSONObject gameConfig) {
        mCustomerServiceType = Ut.getJsonString(gameConfig, "cs_type", "");
        Ut.logBaseI(TAG, "cs_type: " + mCustomerServiceType);
    }

    public void getThirdPayServerConfig(Context context) {
        post(ServerUrls.sThirdPayConfigUrl, null, 3, data -> {
            // An empty or missing catappult_pay_url leaves CatappultEntry's pay url as it was.
            String payUrl = Ut.getJsonString(data, "catappult_pay_url", "");
            if (!Ut.isStringEmpty(payUrl)) {
                CatappultEntry.getInstance().setPayUrl(payUrl);
            }
        });
    }

    /**
     * Only while the game config switched user info collection on.
     */
    public void updateUserInfoToAssistant() {
        // When collection is off, no request is sent at all.
        if (!AppInfo.getInstance().isCollectUserInfoByConsentMode()) {
            return;
        }
        Map<String, String> params = AppInfo.getInstance().getCommonParams(timestamp());
        // Takes uid and user name from the logged in user at call time, so this belongs after
        // login.
        params.put("uid", BaseLoginAdapterImpl.getInstance().getUserInfo().uid);
        params.put("user_name", BaseLoginAdapterImpl.getInstance().getUserInfo().userName);
        post(ServerUrls.sAssistantUserInfoUrl, params, 4, null);
    }

    public void updateAppInfoToSDK() {
        // Step 5 sends the full client info.
        post(ServerUrls.sAppInfoUrl, getClientInfo(), 5, null);
    }

    public void initEvent(Context context) {
        // Step 6 sends the client info plus event=init to the event URL.
        Map<String, String> params = getClientInfo();
        params.put("event", "init");
        post(ServerUrls.sEventUrl, params, 6, null);
    }

    /**
     * Common params plus app version, sdk version, os version, device model and language.
     */
    private Map<String, String> getClientInfo() {
        // If the package info can't be read, the error is logged and the version fields go out
        // empty, so the request is still sent.
        Map<String, String> params = AppInfo.getInstance().getCommonParams(timestamp());
        String versionName = "";
        String versionCode = "";
        try {
            Context context = AppInfo.getInstance().getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A package without a version name sends an empty string rather than null.
            versionName = info.versionName == null ? "" : info.versionName;
            versionCode = String.valueOf(info.versionCode);
        } catch (Exception e) {
            Ut.logBaseException(e);
        }
        params.put("version_name", versionName);
        params.put("version_code", versionCode);
        params.put("sdk_version", Version.getSdkShellVersion());
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("device_model", Build.MODEL);
        params.put("language", LanguageHelper.getCurrentLanguage());
        return params;
    }

    private static String timestamp() {
        // Whole seconds, e.g. 12,345 ms gives "12".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * POSTs params (common params when null); a server error is reported as 1060xx, a transport
     * error as 2020xx, xx = step.
     */
    private void post(String url, Map<String, String> params, final int step, final DataHandler handler) {
        // When params is null, a fresh common map with the current timestamp is used instead.
        final HttpRequest request = new HttpRequest.Builder()
                .url(url)
                .method(HttpRequest.Method.POST)
                .params(params != null ? params : AppInfo.getInstance().getCommonParams(timestamp()))
                .build();
        HttpHelper.getInstance().request(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                ResponseParser.parse(response.getBody(), new ResponseParser.ParseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        if (handler != null) {
                            handler.onData(data);
                        }
                    }

                    @Override
                    public void onFailed(String originData, JSONObject json) {
                        // A server error answer for step 3 reports as 106020 + 3 = 106023.
                        ApmReporter.getInstance().report(106020 + step, originData, request);
                    }

                    @Override
                    public void onException(Exception e) {
                        ApmReporter.getInstance().report(106020 + step, e.getMessage(), request);
                    }
                });
            }

            @Override
            public void onFailure(HttpFailure failure) {
                // A transport failure for step 4 reports as 202024, along with the failure's own
                // error code.
                ApmReporter.getInstance().report(202020 + step, failure.getErrorCode(), failure.getMessage(), request);
            }
        });
    }
}
