// Stand-in for the Samsung billing wrapper: keeps the activity and order URL; nothing is bought (unpaid).
package com.welvaren.third.samsung;

import android.app.Activity;

import com.welvaren.utils.Ut;

public class SamsungEntry {
    private static final SamsungEntry INSTANCE = new SamsungEntry();
    private Activity activity;
    private String orderUrl;

    public static SamsungEntry getInstance() {
        return INSTANCE;
    }

    public void setPayListener(Activity activity) {
        this.activity = activity;
    }

    public void setOrderUrl(String url) {
        orderUrl = url;
        Ut.logBaseI("SamsungEntry", "orderUrl=" + url);
    }
}
