/*
 * Builds a two-colour gradient with rounded corners; Color.parseColor throws
 * IllegalArgumentException on a colour it cannot parse.
 */
package com.welvaren.base.plugin.base.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class DrawableUtils {
    // colours as "#AARRGGBB" or "#RRGGBB"; radius in px
    public static GradientDrawable createGradientDrawable(GradientDrawable.Orientation orientation, String startColor, String endColor, int radius) {
        GradientDrawable d = new GradientDrawable(orientation, new int[]{Color.parseColor(startColor), Color.parseColor(endColor)});
        // The same radius applies to all four corners.
        d.setCornerRadius(radius);
        return d;
    }
}
