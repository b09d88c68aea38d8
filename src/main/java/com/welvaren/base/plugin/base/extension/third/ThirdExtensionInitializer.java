package com.welvaren.base.plugin.base.extension.third;

import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.third.ThirdSdkManager;

/**
 * After login: hands the user id to the third-party SDKs.
 */
public class ThirdExtensionInitializer {

    public static void init() {
        ThirdSdkManager.setUserId(BaseLoginAdapterImpl.getInstance().getUserInfo().uid);
    }
}
