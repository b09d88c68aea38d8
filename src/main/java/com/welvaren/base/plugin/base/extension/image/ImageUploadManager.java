/*
 * Lets the player pick an image and uploads it as base64, sharing one activity and one listener
 * across calls. init must set the activity before pickImage, which stores the listener and starts
 * the system picker with request code 10601. The host passes its onActivityResult on, as
 * GameActivity does. On a good result the bytes are read, encoded and posted with the common
 * params through ImageUploadCallback. A cancel or read error answers the listener with code 1
 * instead.
 */
package com.welvaren.base.plugin.base.extension.image;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ServerUrls;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.model.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

/**
 * Lets the player pick an image and uploads it; the game hands its onActivityResult on.
 */
public class ImageUploadManager {
    /**
     * Results carrying any other request code are ignored here, so the host's own requests pass
     * through untouched.
     */
    public static final int REQUEST_CODE = 10601;
    private static ImageUploadManager sInstance;

    private Activity mActivity;
    private SsjjHaiWaiListener mListener;

    public static synchronized ImageUploadManager getInstance() {
        if (sInstance == null) {
            sInstance = new ImageUploadManager();
        }
        return sInstance;
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    /**
     * The listener from the latest pickImage call, or null before the first one.
     */
    public SsjjHaiWaiListener getCallback() {
        return mListener;
    }

    /**
     * Opens the system image picker; the result comes back through onActivityResult.
     */
    public void pickImage(SsjjHaiWaiListener listener) {
        // A second pickImage replaces the earlier listener, so only the latest picker's caller is
        // answered.
        mListener = listener;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Leaves results of other request codes to the host.
        if (requestCode != REQUEST_CODE) {
            return;
        }
        Uri uri = data == null ? null : data.getData();
        // A non-OK result or a missing uri means no upload; the listener gets code 1 with
        // "cancelled".
        if (resultCode != Activity.RESULT_OK || uri == null) {
            fail("cancelled");
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = mActivity.getContentResolver().openInputStream(uri)) {
            byte[] buffer = new byte[8192];
            int n;
            // Copies the stream in 8192-byte chunks, e.g. 20,000 bytes arrive as 8192, 8192 and
            // 3616.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            Ut.logBaseException(e);
            fail(e.getMessage());
            return;
        }
        Map<String, String> params = AppInfo.getInstance().getCommonParams(String.valueOf(System.currentTimeMillis() / 1000));
        // NO_WRAP keeps the base64 on one line with no line breaks.
        params.put("image", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        params.put("file_name", uri.getLastPathSegment());
        HttpRequest request = new HttpRequest.Builder()
                .url(ServerUrls.sImageUploadUrl)
                .method(HttpRequest.Method.POST)
                .params(params)
                .build();
        // The callback answers the listener with url and imageId, or 1.
        ImageUploadCallback callback = new ImageUploadCallback();
        // The callback reaches this instance through its manager field.
        callback.manager = this;
        HttpHelper.getInstance().request(request, callback);
    }

    /**
     * Without a listener the failure is dropped; otherwise the listener gets code 1 and empty
     * params.
     */
    private void fail(String msg) {
        if (mListener != null) {
            mListener.onCallback(1, msg, new SsjjHaiWaiParams());
        }
    }
}
