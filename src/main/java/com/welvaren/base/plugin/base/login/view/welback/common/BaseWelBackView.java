/*
 * Base for the welcome-back view, with three display modes. Each public show call first builds the
 * child views once, then lets the subclass arrange them for that mode.
 */
package com.welvaren.base.plugin.base.login.view.welback.common;

import android.content.Context;

import com.welvaren.base.plugin.base.login.view.common.BaseView;

public abstract class BaseWelBackView extends BaseView {
    private boolean mBuilt;

    public BaseWelBackView(Context context) {
        super(context);
    }

    public abstract void initView(Context context);

    protected abstract void showTempWelBackViewReal();

    protected abstract void showTempBindWelBackViewReal();

    protected abstract void showNormalWelBackViewReal();

    public void showTempWelBackView() {
        build();
        // build must run before this, because the Real methods work on the views that initView
        // made.
        showTempWelBackViewReal();
    }

    public void showTempBindWelBackView() {
        build();
        showTempBindWelBackViewReal();
    }

    public void showNormalWelBackView() {
        build();
        showNormalWelBackViewReal();
    }

    // the child views are made once; each show call only re-arranges them
    private void build() {
        if (!mBuilt) {
            // Set before initView runs, so a show call made from inside initView does not build a
            // second time.
            mBuilt = true;
            initView(getContext());
        }
    }
}
