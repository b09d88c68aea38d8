/*
 * Sends error reports as a form POST to a url set by init and cleared by release. All three report
 * overloads go through send, with error code 0 and no request where they are omitted. Each report
 * is logged at error level first; the POST happens only while a url is set, runs on the HttpHelper
 * pool, and its outcome is only logged.
 */
package com.welvaren.utils.base.apm;

import android.content.Context;

import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpFailure;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse;

/**
 * Reports SDK errors to the APM url. Before init (pure mode) or after release a report is only logged.
 */
public class ApmReporter {
    private static final String TAG = "ApmReporter";
    private static final ApmReporter INSTANCE = new ApmReporter();
    /**
     * volatile, so a url set or cleared on one thread is seen by reports sent from others.
     */
    private volatile String mUrl;

    public static ApmReporter getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String url) {
        mUrl = url;
    }

    public void release() {
        mUrl = null;
    }

    public void report(int code, String msg) {
        send(code, 0, msg, null);
    }

    public void report(int code, String msg, HttpRequest request) {
        send(code, 0, msg, request);
    }

    public void report(int code, int errorCode, String msg, HttpRequest request) {
        send(code, errorCode, msg, request);
    }

    // request is the failed one, whose url goes with the report
    private void send(int code, int errorCode, String msg, HttpRequest request) {
        // Read once into a local, so a release between the null check and the build cannot clear
        // the url partway through the call.
        String apmUrl = mUrl;
        Ut.logBaseE(TAG, "report " + code + " (" + errorCode + "): " + msg);
        if (apmUrl == null) {
            return;
        }
        // Fields: code, error_code, msg and the failed request's url (empty when there is none),
        // then AppInfo's common params built from the current time in ms.
        HttpRequest report = new HttpRequest.Builder()
                .url(apmUrl)
                .method(HttpRequest.Method.POST)
                .addParam("code", String.valueOf(code))
                .addParam("error_code", String.valueOf(errorCode))
                .addParam("msg", msg)
                .addParam("url", request == null ? "" : request.getUrl())
                .params(AppInfo.getInstance().getCommonParams(String.valueOf(System.currentTimeMillis())))
                .build();
        // Asynchronous: send returns before the POST ends, and a failed report is not retried.
        HttpHelper.getInstance().request(report, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                Ut.logBaseI(TAG, "reported " + code);
            }

            @Override
            public void onFailure(HttpFailure failure) {
                Ut.logBaseE(TAG, "report failed: " + failure.getMessage());
            }
        });
    }
}
