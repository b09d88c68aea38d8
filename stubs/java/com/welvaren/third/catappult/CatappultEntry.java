// Stand-in for the Catappult billing wrapper: keeps the pay URL; nothing is bought (unpaid).
package com.welvaren.third.catappult;

import com.welvaren.utils.Ut;

public class CatappultEntry {
    private static final CatappultEntry INSTANCE = new CatappultEntry();
    private String payUrl;

    public static CatappultEntry getInstance() {
        return INSTANCE;
    }

    public void setPayUrl(String url) {
        payUrl = url;
        Ut.logBaseI("CatappultEntry", "payUrl=" + url);
    }
}
