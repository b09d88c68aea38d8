/*
 * Sends HTTP requests over HttpURLConnection and returns the status and body as an HttpResponse.
 * Every path goes through send, which passes the url through BgpManager.transformBgpUrl, encodes
 * the params, opens the connection and reads the body. run turns that result into one callback,
 * onSuccess for 2xx and onFailure otherwise, while the throwing execute turns a non-2xx answer
 * into an IOException. request moves run onto the ThreadPoolManager pool, and the callback form of
 * execute picks the pool or the caller's thread from request.isAsync(). No per-request state is
 * kept, so the single instance serves all callers.
 */
package com.welvaren.utils.http;

import com.welvaren.base.plugin.base.init.net.BgpManager;
import com.welvaren.base.plugin.base.utils.ThreadPoolManager;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.core.error.HttpFailure;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP over HttpURLConnection: POST sends the params form-encoded, GET appends them as a query.
 */
public class HttpHelper {
    private static final HttpHelper INSTANCE = new HttpHelper();
    /**
     * Used for both the connect and the read timeout, so a slow server can hold a call about 10 s
     * in each phase.
     */
    private static final int TIMEOUT_MS = 10000;

    public static HttpHelper getInstance() {
        return INSTANCE;
    }

    // Sync: returns a 2xx answer, throws on IO failure or another status
    public HttpResponse execute(HttpRequest request) throws Exception {
        HttpResponse response = send(request);
        if (!isOk(response)) {
            // The message carries status and body, e.g. "HTTP 404: not found".
            throw new IOException(failMessage(response));
        }
        return response;
    }

    // Runs on the calling thread unless the request is async
    public void execute(HttpRequest request, HttpCallback cb) {
        if (request.isAsync()) {
            request(request, cb);
        } else {
            run(request, cb);
        }
    }

    // Always on a pool thread; cb is called on that thread
    public void request(final HttpRequest request, final HttpCallback cb) {
        ThreadPoolManager.getInstance().execute(() -> run(request, cb));
    }

    /**
     * Exactly one callback per call: an exception from send gives code -1 with the exception's
     * message, and a non-2xx answer gives its own status.
     */
    private void run(HttpRequest request, HttpCallback cb) {
        HttpResponse response;
        try {
            response = send(request);
        } catch (Exception e) {
            Ut.logBaseException(e);
            cb.onFailure(new HttpFailure(-1, e.getMessage()));
            return;
        }
        if (isOk(response)) {
            cb.onSuccess(response);
        } else {
            cb.onFailure(new HttpFailure(response.getCode(), failMessage(response)));
        }
    }

    private HttpResponse send(HttpRequest request) throws IOException {
        String url = BgpManager.transformBgpUrl(request.getUrl());
        String form = encode(request.getParams());
        boolean post = request.getMethod() == HttpRequest.Method.POST;
        // GET only: params go into the query, joined with & when the url already has one, e.g.
        // a?x=1 with {k=v} gives a?x=1&k=v; a POST keeps the url and sends them as the body.
        if (!post && form.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + form;
        }
        // The finally below disconnects on every path, a failing write or read included.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(request.getMethod().name());
            if (post) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                // Encoded as UTF-8 to match the charset named in the Content-Type header.
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            // getResponseCode waits for the headers; for 4xx and 5xx getInputStream would throw,
            // hence the choice of stream below.
            int code = conn.getResponseCode();
            // error answers come on the error stream, which may be absent
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new HttpResponse(code, in == null ? "" : readAll(in));
        } finally {
            conn.disconnect();
        }
    }

    private static boolean isOk(HttpResponse response) {
        // Only 200..299 count as success; anything else, 3xx included, is a failure.
        return response.getCode() >= 200 && response.getCode() < 300;
    }

    private static String failMessage(HttpResponse response) {
        return "HTTP " + response.getCode() + ": " + response.getBody();
    }

    // a null value is sent as empty
    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        // Pairs follow the map's iteration order, and URLEncoder turns a space into +, e.g.
        // {name=a b} gives name=a+b.
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = e.getValue() == null ? "" : e.getValue();
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        return sb.toString();
    }

    // reads the stream to its end as UTF-8 and closes it
    public static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 only at end of stream and may fill less than the buffer, so only n
            // bytes are copied each time.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Closed in finally even when a read throws, so the caller must not use in afterwards.
            in.close();
        }
    }
}
