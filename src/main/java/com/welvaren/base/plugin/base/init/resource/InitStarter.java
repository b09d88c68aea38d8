package com.welvaren.base.plugin.base.init.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpHelper;

import java.io.File;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Loads the SDK's images and UI colour file from the app's assets.
 */
public class InitStarter {
    private static final String TAG = "InitStarter";
    private static final String UI_CONFIG_FILE = "welvaren_ui_config.json";
    private static Context sContext;

    public static void start(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * The UI colour file, null when it is absent or not valid JSON.
     */
    public static JSONObject loadConfigJson(Context context) {
        try (InputStream in = context.getAssets().open(UI_CONFIG_FILE)) {
            return new JSONObject(HttpHelper.readAll(in));
        } catch (Exception e) {
            Ut.logBaseI(TAG, "no ui config: " + e.getMessage());
            return null;
        }
    }

    /**
     * An image from assets, null when missing.
     */
    public static Drawable getDrawable(String assetName) {
        try (InputStream in = sContext.getAssets().open(assetName)) {
            return new BitmapDrawable(sContext.getResources(), BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            Ut.logBaseE(TAG, "asset not found: " + assetName);
            return null;
        }
    }

    /**
     * An image from a file, null when the file is missing or not an image.
     */
    public static Drawable getDrawableFromPath(Context context, String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * The state image while stateAttr is on, the normal image otherwise.
     */
    public static Drawable getStateDrawable(String normalAsset, String stateAsset, int stateAttr) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{stateAttr}, getDrawable(stateAsset));
        drawable.addState(new int[]{}, getDrawable(normalAsset));
        return drawable;
    }

    public static Drawable getPressedDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }
}
