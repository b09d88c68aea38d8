/*
 * Builds a TextView piece by piece: clickable pieces carry their own colour and click listener,
 * and plain pieces keep the view's text colour.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

// A TextView built from plain and clickable pieces.
public class CombinedTextView extends TextView {

    public CombinedTextView(Context context) {
        super(context);
        // Without LinkMovementMethod the ClickableSpans would never get touch events.
        setMovementMethod(LinkMovementMethod.getInstance());
        // Hides the press highlight that a tapped span would otherwise get.
        setHighlightColor(Color.TRANSPARENT);
    }

    public void appendText(String text) {
        append(text);
    }

    public void appendClickableText(String text, final int color, final View.OnClickListener listener) {
        SpannableString s = new SpannableString(text);
        // The span covers the whole piece, and EXCLUSIVE_EXCLUSIVE keeps text appended later from
        // joining it.
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // listener is called with no null check, so it must not be null.
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                // Drops the underline that links get by default.
                ds.setUnderlineText(false);
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        append(s);
    }
}
