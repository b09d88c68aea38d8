package com.welvaren.base.plugin.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpHelper;

import java.io.InputStream;

/**
 * Mail config cache: the fetched version, global and mail configs in prefs file "email_config".
 */
public class EmailConfigStore {
    private final SharedPreferences mPrefs;

    public EmailConfigStore(Context context) {
        mPrefs = context.getSharedPreferences("email_config", Context.MODE_PRIVATE);
    }

    // null or unreadable stream -> ""
    public String streamToString(InputStream in) {
        if (in == null) {
            return "";
        }
        try {
            return HttpHelper.readAll(in);
        } catch (Exception e) {
            Ut.logBaseException(e);
            return "";
        }
    }

    // Dotted numbers; >0 when a is newer. Empty a is never newer, a non-empty a beats an empty b.
    public int compareVersion(String a, String b) {
        if (Ut.isStringEmpty(a)) {
            return Ut.isStringEmpty(b) ? 0 : -1;
        }
        if (Ut.isStringEmpty(b)) {
            return 1;
        }
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    // a missing part counts as 0, so 1.2 equals 1.2.0
    private static long part(String[] parts, int i) {
        return i < parts.length ? Long.parseLong(parts[i].trim()) : 0;
    }

    // context: the caller passes the one given to the constructor, whose prefs are open
    public String getValue(Context context, String key) {
        return mPrefs.getString(key, "");
    }

    public void putValue(Context context, String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }
}
