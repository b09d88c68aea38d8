// Stand-in for the ironSource ads wrapper: no ads here, the call is logged.
package com.welvaren.third.ironsource;

import android.app.Activity;

import com.welvaren.utils.Ut;

public class IronsourceEntry {
    private static final IronsourceEntry INSTANCE = new IronsourceEntry();

    public static IronsourceEntry getInstance() {
        return INSTANCE;
    }

    public void initAdvertise(Activity activity) {
        Ut.logBaseI("IronsourceEntry", "initAdvertise: no ads in this build");
    }
}
