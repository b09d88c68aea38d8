/*
 * Base for the logout view: subclasses build the layout, and buildView wires the logout button to
 * report the logout page and action.
 */
package com.welvaren.base.plugin.base.login.view.logout.base;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welvaren.base.plugin.base.login.ui.action.LoginUiActions;
import com.welvaren.base.plugin.base.login.view.common.BaseView;

public abstract class BaseLogoutView extends BaseView {
    protected FrameLayout btnFrame;
    protected ImageView btnLogout;

    public BaseLogoutView(Context context) {
        super(context);
    }

    public abstract ViewGroup createView(Context context, String imagePath);

    public ViewGroup buildView(String imagePath) {
        // createView must assign btnLogout, because the click listener is set on it right after.
        ViewGroup v = createView(getContext(), imagePath);
        btnLogout.setOnClickListener(view -> {
            // The listener is read at click time, so one set after buildView still gets the click;
            // with none set, the click is dropped.
            if (mViewListener != null) {
                mViewListener.onClick(LoginUiActions.getLogoutPage(), LoginUiActions.getLogoutAction(), false, null);
            }
        });
        return v;
    }
}
