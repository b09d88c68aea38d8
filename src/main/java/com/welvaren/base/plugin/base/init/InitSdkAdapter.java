package com.welvaren.base.plugin.base.init;

import android.content.Context;

import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.NetConfig;
import com.welvaren.base.plugin.base.init.net.ServerUrls;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

/**
 * Base of the init adapters: app info and sites first, then the server URLs for the pay entries.
 */
public class InitSdkAdapter {
    private static final String TAG = "InitSdkAdapter";

    public void init(Context context, SsjjHaiWaiParams params) {
        // Hands the order URLs to the pay entries, building them first when still missing.
        setSdkServer(context, Ut.isStringEmpty(ServerUrls.sGoogleOrderUrl));
    }

    public void applicationInit(Context context, SsjjHaiWaiParams params) {
        AppInfo.getInstance().init(context);
        // Sites, ServerUrls and BGP, so later steps have their URLs.
        NetConfig.init(context);
    }

    public void initAfterLoginFinished(Context context) {
        Ut.logBaseI(TAG, "initAfterLoginFinished");
    }

    public void setSdkServer(Context context, boolean isOrderUrlNull) {
        if (isOrderUrlNull) {
            ServerUrls.init();
        }
    }

    public void release() {
        Ut.logBaseI(TAG, "release");
    }
}
