/*
 * Static helpers with no shared state but the log tag: Logcat wrappers, null-tolerant org.json
 * getters, MD5 hex, reflection lookup of a static field, toasts, locale and orientation reads,
 * HTML entity escaping and its inverse, and boolean SharedPreferences access. Failures in the
 * JSON, MD5 and reflection helpers are caught and become a default, null or the empty string
 * instead of being thrown.
 */
package com.welvaren.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers shared by the SDK: logging, JSON, strings, toasts, prefs.
 */
public class Ut {
    /**
     * The tag for every overload that takes none, so those lines can be filtered together.
     */
    private static final String TAG = "welvaren";

    public static void logBaseI(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logBaseI(String msg) {
        Log.i(TAG, msg);
    }

    public static void logBaseE(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logBaseE(String msg) {
        Log.e(TAG, msg);
    }

    public static void logBaseException(Throwable e) {
        // Logs at error level with the stack trace attached.
        Log.e(TAG, "exception", e);
    }

    public static boolean isStringEmpty(String s) {
        // Only null and the zero-length string count; a single space is not empty.
        return s == null || s.length() == 0;
    }

    // JSON getters: a null object or array gives the default (or null)
    public static String getJsonString(JSONObject o, String key, String def) {
        // def comes back when o is null or the key is absent.
        return o == null ? def : o.optString(key, def);
    }

    public static int getJsonInt(JSONObject o, String key, int def) {
        return o == null ? def : o.optInt(key, def);
    }

    public static long getJsonLong(JSONObject o, String key, long def) {
        return o == null ? def : o.optLong(key, def);
    }

    public static JSONObject getJsonObject(JSONObject o, String key) {
        return o == null ? null : o.optJSONObject(key);
    }

    public static JSONObject getJsonObject(JSONArray a, int i) {
        return a == null ? null : a.optJSONObject(i);
    }

    public static JSONArray getJsonArray(JSONObject o, String key) {
        return o == null ? null : o.optJSONArray(key);
    }

    public static void putJsonString(JSONObject o, String key, String value) {
        // A null o is skipped silently, and a put failure is only logged.
        try {
            if (o != null) {
                o.put(key, value);
            }
        } catch (Exception e) {
            logBaseException(e);
        }
    }

    // null when s is not a JSON array
    public static JSONArray transformStrToJsonArray(String s) {
        try {
            // Any parse failure, a null s included, yields null.
            return new JSONArray(s);
        } catch (Exception e) {
            return null;
        }
    }

    public static String transformJsonArrayToStr(JSONArray a) {
        // null gives the empty string, so the result can be stored without a null check.
        return a == null ? "" : a.toString();
    }

    // lower-case hex MD5 of the UTF-8 bytes
    public static String md5(String s) {
        try {
            // An MD5 digest is always 16 bytes, so the result is 32 hex characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff gives 0..255, so byte -1 prints as ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A failure, such as a null s, gives the empty string.
            logBaseException(e);
            return "";
        }
    }

    // Reads a public static field by reflection; def if the class or field is missing
    public static String getStaticStringField(String className, String fieldName, String def) {
        try {
            // getField finds only public fields; get(null) reads a static one, and an instance
            // field throws there and falls back to def. Class.forName also runs the class's static
            // initializer.
            Object value = Class.forName(className).getField(fieldName).get(null);
            return value == null ? def : String.valueOf(value);
        } catch (Throwable e) {
            return def;
        }
    }

    public static void toastMsg(Context c, String msg) {
        Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toastCenterRoundRectMsg(Context c, String msg) {
        Toast toast = Toast.makeText(c, msg, Toast.LENGTH_SHORT);
        // Centred on screen with no offset; otherwise the same short toast as toastMsg.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static boolean isScreenLandscape(Context c) {
        // Portrait, square or undefined orientation all count as not landscape.
        return c.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static String getSystemLanguage(Context c) {
        return systemLocale(c).getLanguage();
    }

    public static String getSystemLanguageRegion(Context c) {
        // The country code, which is empty when the locale has none.
        return systemLocale(c).getCountry();
    }

    private static Locale systemLocale(Context c) {
        // Configuration.locale can be null, and the JVM default locale is used then.
        Locale locale = c.getResources().getConfiguration().locale;
        return locale == null ? Locale.getDefault() : locale;
    }

    // Escapes & < > " ' for the translate server
    public static String replaceStrToHtml(String s) {
        if (s == null) {
            return null;
        }
        // & goes first; otherwise the & of each entity added after it would be escaped again, e.g.
        // < would end up as &amp;lt; instead of &lt;.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    // Inverse of replaceStrToHtml; &amp; goes last so "&amp;lt;" comes back as "&lt;"
    public static String htmlReplace(String s) {
        if (s == null) {
            return null;
        }
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&amp;", "&");
    }

    public static boolean getBooleanParam(Context c, String file, String key, boolean def) {
        // A private-mode file named by the caller; def comes back when the key is absent.
        return c.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, def);
    }

    public static void setBooleanParam(Context c, String file, String key, boolean v) {
        // apply writes to disk in the background, while the in-memory value is visible at once.
        c.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, v).apply();
    }

    // Hidden strings are not decoded here: the argument is returned as written.
    public static String decodeBase64ToString(String s) {
        return s;
    }
}
