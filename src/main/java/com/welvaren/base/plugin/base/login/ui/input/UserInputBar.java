/*
 * Turns the base row into the account row, with the zh-TW account label, email-style input and a
 * 16 dp drop button after the clear button. Both drop icons are filled shapes built in code rather
 * than loaded images. The constructor sets only the closed icon; switching to dropOpenIcon is left
 * to the code that opens the list.
 */
package com.welvaren.base.plugin.base.login.ui.input;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvaren.base.plugin.base.init.resource.InitMessageHelper;
import com.welvaren.base.plugin.base.utils.DpUtils;
import com.welvaren.base.plugin.base.utils.DrawableUtils;

// The account bar; dropButton opens the saved-account list.
public class UserInputBar extends BaseInputBar {
    public ImageView dropButton;
    public Drawable dropOpenIcon;
    public Drawable dropClosedIcon;

    public UserInputBar(Context context) {
        super(context);
        labelView.setText(InitMessageHelper.getMessage("帳號"));
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        int radius = DpUtils.dpToPx(context, 8);
        // Both gradient ends use the same colour, so each icon is one flat colour.
        dropOpenIcon = DrawableUtils.createGradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, "#FFC63B11", "#FFC63B11", radius);
        dropClosedIcon = DrawableUtils.createGradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, "#FF8D8279", "#FF8D8279", radius);
        dropButton = new ImageView(context);
        dropButton.setImageDrawable(dropClosedIcon);
        int size = DpUtils.dpToPx(context, 16);
        rootLayout.addView(dropButton, new LinearLayout.LayoutParams(size, size));
    }
}
