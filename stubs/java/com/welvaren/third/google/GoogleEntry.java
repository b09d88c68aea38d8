// Stand-in for the Google SDK wrapper (Firebase, sign-in, billing): keeps the key and URLs; Play services are
// not available here, and billing answers unpaid (nothing is bought).
package com.welvaren.third.google;

import android.content.Context;

import com.welvaren.utils.Ut;

public class GoogleEntry {
    private static final GoogleEntry INSTANCE = new GoogleEntry();
    private String purchaseKey;
    private String clientKey;
    private String orderUrl;
    private String promoUrl;

    public static GoogleEntry getInstance() {
        return INSTANCE;
    }

    public boolean IsPlayServicesAvailable(Context context) {
        return false;
    }

    public void initFireBasePredict(Context context) {
        Ut.logBaseI("GoogleEntry", "initFireBasePredict");
    }

    public void initLogin(Context context) {
        Ut.logBaseI("GoogleEntry", "initLogin");
    }

    public void initPurchase(Context context, String key) {
        purchaseKey = key;
        Ut.logBaseI("GoogleEntry", "initPurchase key=" + key);
    }

    public void setClientKey(String key) {
        clientKey = key;
    }

    public void setOrderUrl(String url) {
        orderUrl = url;
        Ut.logBaseI("GoogleEntry", "orderUrl=" + url);
    }

    public void setPromoUrl(String url) {
        promoUrl = url;
        Ut.logBaseI("GoogleEntry", "promoUrl=" + url);
    }
}
