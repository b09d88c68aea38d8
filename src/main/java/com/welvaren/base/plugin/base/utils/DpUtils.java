/*
 * Converts dp to the nearest pixel, e.g. 3 dp at density 1.5 gives 5.
 */
package com.welvaren.base.plugin.base.utils;

import android.content.Context;

public class DpUtils {
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
