// Stand-in for the Play services setup: Play services are not available here, the call is logged.
package com.welvaren.utils.common.play;

import android.content.Context;

import com.welvaren.utils.Ut;

public class PlayServicesInitializer {
    public static void init(Context context) {
        Ut.logBaseI("PlayServicesInitializer", "Play services are not available here");
    }
}
