package com.welvaren.plugin.base.init.net;

import android.content.Context;

import com.welvaren.base.plugin.base.init.net.NetConfig;

/**
 * The host's platform network config, which NetConfig loads by name. For runs against the
 * stand-in server in stubs/: system property welvaren.stub.site ("http://127.0.0.1:PORT/")
 * points every SDK site at it. Without the property the SDK's own sites stay.
 */
public class WelvarenPlatNetConfig {

    public WelvarenPlatNetConfig(Context context, boolean isTestEnv) {
        String site = System.getProperty("welvaren.stub.site");
        if (site == null) {
            return;
        }
        NetConfig.sApiSite = site;
        NetConfig.sMobileSite = site;
        NetConfig.sTranslateSite = site;
        NetConfig.sProtocolSite = site;
        NetConfig.sApmSite = site;
        NetConfig.sDcsSite = site;
        NetConfig.sRedireceSite = site + "service/user/callback";
    }
}
