package com.welvaren.base.plugin.base.login.setup;

import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;

/**
 * Loads the saved accounts and session for the login flow.
 */
public class LoginInitializer {

    public static void init() {
        BaseLoginAdapterImpl.getInstance().loadSavedData();
    }
}
