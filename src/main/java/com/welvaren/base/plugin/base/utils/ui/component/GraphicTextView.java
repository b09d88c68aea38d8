/*
 * Draws a vertical divider at the right edge of the text; it is on by default and can be switched
 * at runtime.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.utils.DpUtils;

// A TextView that can draw a divider line at its right edge.
public class GraphicTextView extends TextView {
    private boolean mDrawSideLine = true;
    private final Paint mPaint = new Paint();
    private final int mLineWidth;

    public GraphicTextView(Context context) {
        super(context);
        // The colour is read from ColorConfig once per view, so later config changes reach only
        // new views, and a malformed value throws here.
        mPaint.setColor(Color.parseColor(ColorConfig.sPrimaryDividerColor));
        // 1 dp rounded, e.g. 2 px at density 2.
        mLineWidth = DpUtils.dpToPx(context, 1);
    }

    public void setDrawSideLine(boolean draw) {
        mDrawSideLine = draw;
        // invalidate makes the new setting show on the next draw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDrawSideLine) {
            // Drawn after the text so it stays on top, from the right edge minus the line width to
            // the right edge, over the full height.
            canvas.drawRect(getWidth() - mLineWidth, 0, getWidth(), getHeight(), mPaint);
        }
    }
}
