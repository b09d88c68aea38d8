// Stand-in for the OneStore billing wrapper: keeps the activity and order URL; nothing is bought (unpaid).
package com.welvaren.third.onestore;

import android.app.Activity;

import com.welvaren.utils.Ut;

public class OneStoreEntry {
    private static final OneStoreEntry INSTANCE = new OneStoreEntry();
    private Activity activity;
    private String orderUrl;

    public static OneStoreEntry getInstance() {
        return INSTANCE;
    }

    public void setPayListener(Activity activity) {
        this.activity = activity;
    }

    public void setOrderUrl(String url) {
        orderUrl = url;
        Ut.logBaseI("OneStoreEntry", "orderUrl=" + url);
    }
}
