package com.welvaren.base.plugin.base.utils;

import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.model.HttpRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Fetches a url with GET; the body as a stream, or null on failure.
 */
public class UrlStreamFetcher {

    public InputStream fetch(String url) {
        try {
            HttpRequest request = new HttpRequest.Builder().url(url).method(HttpRequest.Method.GET).build();
            return new ByteArrayInputStream(HttpHelper.getInstance().execute(request).getBody().getBytes("UTF-8"));
        } catch (Exception e) {
            Ut.logBaseException(e);
            return null;
        }
    }
}
