/*
 * Builds a horizontal row 40 dp high: a label, then a single-line borderless text field that takes
 * the remaining width, then a 16 dp clear button that is hidden until the field has text.
 * Subclasses supply their own label through createLabel, which the constructor calls, and add
 * further views after the clear button. A text-change listener can take over a change by returning
 * true, and then the clear button keeps its previous visibility.
 */
package com.welvaren.base.plugin.base.login.ui.input;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.resource.InitStarter;
import com.welvaren.base.plugin.base.utils.DpUtils;

// A row of label, text field and clear button.
public class BaseInputBar {
    /**
     * Parsed once when the class loads, from the colour string in ColorConfig.
     */
    public static int borderColor = Color.parseColor(ColorConfig.sInputBarStrokeColor);
    // height in dp of one saved-account row
    public static int itemHeight = 40;

    public LinearLayout rootLayout;
    public TextView labelView;
    public EditText editText;
    public ImageView clearButton;
    // false while the text was filled in by code, not typed
    public boolean userInput = true;
    private OnTextChangeListener mListener;

    public interface OnTextChangeListener {
        // true = handled, the bar does nothing more
        boolean onTextChange(BaseInputBar widgetView, CharSequence newText);
    }

    public BaseInputBar(Context context) {
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.setGravity(Gravity.CENTER_VERTICAL);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtils.dpToPx(context, 40)));

        // createLabel is overridable and runs here, during the base constructor, so an override
        // must not rely on fields of its own subclass.
        labelView = createLabel(context);
        labelView.setGravity(Gravity.CENTER_VERTICAL);
        labelView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootLayout.addView(labelView);

        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setBackground(null);
        // Zero width with weight 1 lets the field fill whatever the label and buttons leave.
        rootLayout.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        int size = DpUtils.dpToPx(context, 16);
        clearButton = new ImageView(context);
        // getDrawable returns null when the asset cannot be read, which leaves the button without
        // an image.
        clearButton.setImageDrawable(InitStarter.getDrawable("base_login_btn_del.png"));
        clearButton.setVisibility(View.GONE);
        // Setting empty text triggers the watcher below, which hides the button again unless the
        // listener handles the change.
        clearButton.setOnClickListener(v -> editText.setText(""));
        rootLayout.addView(clearButton, new LinearLayout.LayoutParams(size, size));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The listener sees every change, text set by code included; returning true skips
                // the visibility update.
                if (mListener != null && mListener.onTextChange(BaseInputBar.this, s)) {
                    return;
                }
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    protected TextView createLabel(Context context) {
        return new TextView(context);
    }

    public void setOnTextChangeListener(OnTextChangeListener l) {
        mListener = l;
    }
}
