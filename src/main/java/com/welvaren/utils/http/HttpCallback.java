package com.welvaren.utils.http;

import com.welvaren.utils.http.core.error.HttpFailure;
import com.welvaren.utils.http.core.model.HttpResponse;

/**
 * Result of an HttpHelper request: a 2xx answer or a failure.
 */
public abstract class HttpCallback {
    public abstract void onSuccess(HttpResponse response);

    public abstract void onFailure(HttpFailure failure);
}
