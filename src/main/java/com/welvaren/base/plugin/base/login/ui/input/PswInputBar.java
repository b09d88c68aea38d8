/*
 * Turns the base row into the password row. Its label is a GraphicTextView supplied by createLabel
 * and shows the zh-TW password text. The field masks its input, and a CheckBox with no button
 * drawable is added after the clear button as a 16 by 8 dp toggle.
 */
package com.welvaren.base.plugin.base.login.ui.input;

import android.content.Context;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.InitMessageHelper;
import com.welvaren.base.plugin.base.utils.DpUtils;
import com.welvaren.base.plugin.base.utils.ui.component.GraphicTextView;

// The password bar; toggleButton checked shows the password.
public class PswInputBar extends BaseInputBar {
    public CompoundButton toggleButton;

    public PswInputBar(Context context) {
        super(context);
        labelView.setText(InitMessageHelper.getMessage("密碼"));
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        toggleButton = new CheckBox(context);
        // With a null button drawable the CheckBox draws no check mark.
        toggleButton.setButtonDrawable(null);
        toggleButton.setText("");
        // Swaps only the transformation, not the input type, then puts the cursor back at the end
        // of the text.
        toggleButton.setOnCheckedChangeListener((b, checked) -> {
            editText.setTransformationMethod(checked ? HideReturnsTransformationMethod.getInstance()
                    : PasswordTransformationMethod.getInstance());
            editText.setSelection(editText.length());
        });
        rootLayout.addView(toggleButton, new LinearLayout.LayoutParams(DpUtils.dpToPx(context, 16), DpUtils.dpToPx(context, 8)));
    }

    @Override
    protected TextView createLabel(Context context) {
        return new GraphicTextView(context);
    }
}
