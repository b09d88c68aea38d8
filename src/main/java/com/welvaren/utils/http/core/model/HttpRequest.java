/*
 * Describes one HTTP call: a URL, GET or POST, ordered params and an async flag. Callers get one
 * only through the nested Builder, whose setters write straight into a single private instance and
 * whose build returns it. Defaults are GET, no params and not async.
 */
package com.welvaren.utils.http.core.model;

import java.util.Map;

/**
 * A request for HttpHelper, made with the Builder.
 */
public class HttpRequest {
    public enum Method { GET, POST }

    private String mUrl;
    private Method mMethod = Method.GET;
    /**
     * Params from params and addParam share this one insertion-ordered map, and a repeated key
     * replaces its value where it first stood.
     */
    private final HttpParams mParams = new HttpParams();
    private boolean mAsync;

    private HttpRequest() {
    }

    public String getUrl() {
        return mUrl;
    }

    public Method getMethod() {
        return mMethod;
    }

    public HttpParams getParams() {
        return mParams;
    }

    public boolean isAsync() {
        return mAsync;
    }

    public static class Builder {
        private final HttpRequest mRequest = new HttpRequest();

        public Builder url(String url) {
            mRequest.mUrl = url;
            return this;
        }

        public Builder method(Method method) {
            mRequest.mMethod = method;
            return this;
        }

        public Builder params(Map<String, String> params) {
            mRequest.mParams.addAll(params);
            return this;
        }

        public Builder addParam(String key, String value) {
            mRequest.mParams.put(key, value);
            return this;
        }

        public Builder async(boolean async) {
            mRequest.mAsync = async;
            return this;
        }

        public HttpRequest build() {
            // Returns the builder's only instance, so setter calls made after build still change
            // the request already handed out.
            return mRequest;
        }
    }
}
