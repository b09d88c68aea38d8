/*
 * Handles the reply to an image upload for ImageUploadManager. A reply the parser accepts has its
 * image id and url copied into a params object and sent to the listener with code 0. A parser
 * failure, a parser exception or a transport failure sends code 1 with empty params and also files
 * an APM report. On every outcome the listener is fetched from the manager field and skipped when
 * unset.
 */
package com.welvaren.base.plugin.base.extension.image;

import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.base.ResponseParser;
import com.welvaren.utils.base.apm.ApmReporter;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.core.error.HttpFailure;
import com.welvaren.utils.http.core.model.HttpResponse;

import org.json.JSONObject;

/**
 * desc : 上传用户图片
 */
class ImageUploadCallback extends HttpCallback {

    /**
     * The owner whose getCallback() supplies the listener. It is read again at each outcome rather
     * than cached, so a listener changed after the upload starts is the one notified.
     */
    ImageUploadManager manager;

    /**
     * 返回数据包含 "url" 与 "user_img_id"
     * @param response
     */
    @Override
    public void onSuccess(final HttpResponse response) {
        final String originData = response.getBody();
        ResponseParser.parse(originData, new ResponseParser.ParseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                SsjjHaiWaiParams ssjjHaiWaiParams = new SsjjHaiWaiParams();

                String imageId = Ut.getJsonString(jsonObject, "user_img_id", "");
                String url = Ut.getJsonString(jsonObject, "url", "");
                // Both values go in under two key sets, the hw_param_ names and the plain
                // imageId/url names, so a listener reading either set gets the same id and url.
                ssjjHaiWaiParams.add("hw_param_imageId", imageId);
                ssjjHaiWaiParams.add("hw_param_imageUrl", url);
                ssjjHaiWaiParams.add("imageId", imageId);
                ssjjHaiWaiParams.add("url", url);
                Ut.logBaseI("ssjjImg", "url = " + url);
                if (manager.getCallback() != null) {
                    // The raw response body, not the parsed object, is passed as the message.
                    manager.getCallback().onCallback(0, originData, ssjjHaiWaiParams);
                }
            }

            @Override
            public void onFailed(String originData, JSONObject jsonObject) {
                if (manager.getCallback() != null) {
                    manager.getCallback().onCallback(1, originData, new SsjjHaiWaiParams());
                }
                // Parser failure and parser exception share code 106005, while a transport failure
                // below uses 206006, so reports can tell the two paths apart.
                ApmReporter.getInstance().report(106005, originData);
            }

            @Override
            public void onException(Exception e) {
                if (manager.getCallback() != null) {
                    // The exception message stands in for the body, and the params are empty, so a
                    // listener finds no image keys on code 1.
                    manager.getCallback().onCallback(1, e.getMessage(), new SsjjHaiWaiParams());
                }
                ApmReporter.getInstance().report(106005, e.getMessage());
            }
        });
    }

    @Override
    public void onFailure(HttpFailure failure) {
        if (manager.getCallback() != null) {
            manager.getCallback().onCallback(1, failure.getMessage(), new SsjjHaiWaiParams());
        }
        ApmReporter.getInstance().report(206006,failure.getMessage());
    }


}
