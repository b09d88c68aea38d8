/*
 * Small view helpers: a two-state drawable for checkable views, and loading a TextView font from
 * assets.
 */
package com.welvaren.base.plugin.base.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.TextView;

import com.welvaren.utils.Ut;

public class UiUtils {
    public static StateListDrawable createCheckedDrawable(Drawable checked, Drawable unchecked) {
        StateListDrawable d = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, so the checked state must come
        // before the empty catch-all; swapped, the unchecked image would always show.
        d.addState(new int[]{android.R.attr.state_checked}, checked);
        d.addState(new int[]{}, unchecked);
        return d;
    }

    // font file from assets; on failure the text keeps its font
    public static void setFont(Context context, TextView textView, String assetFont) {
        try {
            // A missing or unreadable asset throws inside createFromAsset.
            textView.setTypeface(Typeface.createFromAsset(context.getAssets(), assetFont));
        } catch (Exception e) {
            Ut.logBaseE("setFont failed: " + assetFont);
            Ut.logBaseException(e);
        }
    }
}
