/*
 * Posts the common params to the support URL and answers the listener exactly once on each of the
 * four paths. Success gives code 0 with the raw body. A failed parse, a parse exception or a
 * transport failure gives code 1 with a message. The listener must not be null.
 */
package com.welvaren.base.plugin.base.extension.support;

import android.content.Context;

import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ServerUrls;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.base.ResponseParser;
import com.welvaren.utils.common.ResultParser;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpFailure;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse;

import org.json.JSONObject;

/**
 * Sends the support request; the listener gets 0 with the answer, or 1 with the reason.
 */
public class SupportRequestHelper {

    public static void request(Context context, final SsjjHaiWaiListener listener) {
        HttpRequest request = new HttpRequest.Builder()
                .url(ServerUrls.sSupportUrl)
                .method(HttpRequest.Method.POST)
                .params(AppInfo.getInstance().getCommonParams(String.valueOf(System.currentTimeMillis() / 1000)))
                .build();
        HttpHelper.getInstance().request(request, new HttpCallback() {
            @Override
            public void onSuccess(final HttpResponse response) {
                ResponseParser.parse(response.getBody(), new ResponseParser.ParseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // Passes the whole raw response body, not the parsed data object.
                        listener.onCallback(0, response.getBody(), new SsjjHaiWaiParams());
                    }

                    @Override
                    public void onFailed(String originData, JSONObject json) {
                        // The message comes from the error JSON the server sent back.
                        listener.onCallback(1, ResultParser.getMessage(json), new SsjjHaiWaiParams());
                    }

                    @Override
                    public void onException(Exception e) {
                        // The exception's message may be null, and it is passed on as is.
                        listener.onCallback(1, e.getMessage(), new SsjjHaiWaiParams());
                    }
                });
            }

            @Override
            public void onFailure(HttpFailure failure) {
                // A transport failure never reaches the parser.
                listener.onCallback(1, failure.getMessage(), new SsjjHaiWaiParams());
            }
        });
    }
}
