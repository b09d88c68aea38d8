/*
 * Creates the login, welcome-back and logout views through one eager, stateless singleton. Each
 * call returns a new view bound to the given context, and all three always come from the
 * customui.slsm classes, whatever CustomConfigClassNames lists.
 */
package com.welvaren.base.plugin.base.login.view.common;

import android.content.Context;

import com.welvaren.base.plugin.base.login.view.delegate.base.BaseLoginView;
import com.welvaren.base.plugin.base.login.view.logout.base.BaseLogoutView;
import com.welvaren.base.plugin.base.login.view.welback.common.BaseWelBackView;
import com.welvaren.customui.slsm.login.SlsmLoginView;
import com.welvaren.customui.slsm.logout.SlsmLogoutView;
import com.welvaren.customui.slsm.welback.SlsmWelBackView;

public class ViewFactory {
    /**
     * Built when the class loads, so getInstance needs no locking.
     */
    private static final ViewFactory sInstance = new ViewFactory();

    public static ViewFactory getInstance() {
        return sInstance;
    }

    // LoginViewDelegate calls initView on it
    public BaseLoginView createLoginView(Context context) {
        return new SlsmLoginView(context);
    }

    public BaseWelBackView createWelBackView(Context context) {
        return new SlsmWelBackView(context);
    }

    public BaseLogoutView createLogoutView(Context context) {
        return new SlsmLogoutView(context);
    }
}
