// Stand-in for the Amazon billing wrapper: keeps the activity and order URL; nothing is bought (unpaid).
package com.welvaren.third.amazon;

import android.app.Activity;

import com.welvaren.utils.Ut;

public class AmazonEntry {
    private static final AmazonEntry INSTANCE = new AmazonEntry();
    private Activity activity;
    private String orderUrl;

    public static AmazonEntry getInstance() {
        return INSTANCE;
    }

    public void setPayListener(Activity activity) {
        this.activity = activity;
    }

    public void setOrderUrl(String url) {
        orderUrl = url;
        Ut.logBaseI("AmazonEntry", "orderUrl=" + url);
    }
}
