package com.welvaren.utils.http.core.error;

/**
 * A failed request: the HTTP status, or -1 when the connection failed.
 */
public class HttpFailure {
    private final int mErrorCode;
    private final String mMessage;

    public HttpFailure(int errorCode, String message) {
        mErrorCode = errorCode;
        mMessage = message;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
