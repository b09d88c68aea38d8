/*
 * Base for the login screen views: it owns the root RelativeLayout made in the constructor, the
 * Context it was given, and the listener that subclasses report clicks to. It also offers dp
 * conversion and keyboard hiding.
 */
package com.welvaren.base.plugin.base.login.view.common;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.login.ui.listener.OnViewListener;
import com.welvaren.base.plugin.base.utils.DpUtils;

public abstract class BaseView {
    // the view's root; the login flow puts it into a FrameLayout
    public RelativeLayout parentLayout;
    protected OnViewListener mViewListener;
    private final Context context;

    public BaseView(Context context) {
        this.context = context;
        parentLayout = new RelativeLayout(context);
    }

    public void setOnViewListener(OnViewListener l) {
        // Nothing is checked here, and a null listener simply replaces the old one.
        mViewListener = l;
    }

    public Context getContext() {
        return context;
    }

    public int dpToPx(int dp) {
        return DpUtils.dpToPx(context, dp);
    }

    public void hideImm(View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard of whatever window v is attached to; flag 0 adds no extra hide
        // conditions.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
