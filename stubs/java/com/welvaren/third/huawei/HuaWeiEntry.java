// Stand-in for the Huawei billing wrapper: keeps the pay listener and order URL; nothing is bought (unpaid).
package com.welvaren.third.huawei;

import android.app.Activity;

import com.welvaren.third.listener.PayResultListener;
import com.welvaren.utils.Ut;

public class HuaWeiEntry {
    private static final HuaWeiEntry INSTANCE = new HuaWeiEntry();
    private Activity activity;
    private PayResultListener listener;
    private String orderUrl;

    public static HuaWeiEntry getInstance() {
        return INSTANCE;
    }

    public void setPayListener(Activity activity, PayResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setOrderUrl(String url) {
        orderUrl = url;
        Ut.logBaseI("HuaWeiEntry", "orderUrl=" + url);
    }
}
