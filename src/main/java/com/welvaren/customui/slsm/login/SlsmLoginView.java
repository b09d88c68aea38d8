/*
 * Builds a login panel with three forms (email login, email registration and a bind-registration
 * form) and draws each one into the inherited parentLayout. initView creates every widget once.
 * Each show method then empties both containers, builds a fresh mContentRootLayout and re-attaches
 * the same widget instances with new RelativeLayout rules, sizes and visibilities. Clicks go
 * through onClick, which requires the protocol checkbox to be checked for almost every action,
 * then calls the inherited doEmailLogin, doEmailRegister or third-party submit methods, or sends a
 * LoginEvents event to mViewListener. A drop-down of saved email accounts (mLayoutPop holding
 * mLvUser) fills the input bars, and mOnTextChangeListener drops an auto-filled password once the
 * user edits either field. initView must run before any show method, because the show methods only
 * read widgets that initView creates.
 */
package com.welvaren.customui.slsm.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.LanguageHelper;
import com.welvaren.base.plugin.base.init.config.ConsentGuideConfig;
import com.welvaren.base.plugin.base.init.resource.InitMessageHelper;
import com.welvaren.base.plugin.base.init.resource.InitStarter;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.data.model.EmailUser;
import com.welvaren.base.plugin.base.login.ui.event.LoginEvents;
import com.welvaren.base.plugin.base.login.ui.input.BaseInputBar;
import com.welvaren.base.plugin.base.login.ui.input.PswInputBar;
import com.welvaren.base.plugin.base.login.ui.input.UserInputBar;
import com.welvaren.base.plugin.base.login.view.delegate.base.BaseLoginView;
import com.welvaren.base.plugin.base.thirdlogin.ThirdLoginConfigManager;
import com.welvaren.base.plugin.base.utils.DpUtils;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.base.plugin.base.utils.ui.component.CombinedTextView;
import com.welvaren.base.plugin.base.utils.ui.component.GraphicTextView;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

import java.util.HashMap;
import java.util.Map;

/**
 * Widgets are kept in fields so that the show methods can move the same instances between layouts.
 * Typed text does not carry over between views, because each show method clears both input bars.
 */
public class SlsmLoginView extends BaseLoginView{


    /**
     * Static, so shared by every instance. These are loaded once in createPopupView, the first
     * time bgDel is null. They must be set before any ListItem is built, because each delete
     * button wraps this pair in a pressed-state drawable.
     */
    protected static Drawable bgDel = null;
    protected static Drawable bgDelPressed = null;

    // 背景大小
    private static final int VIEW_LOGIN_BG_WIDTH = 362;
    /**
     * Main login panel size in dp. It is 68 dp taller than the second background (364 - 296)
     * because only the main view shows the third-party login rows.
     */
    private static final int VIEW_LOGIN_BG_HEIGHT = 364;
    // 背景大小2 （不带 FB ）
    private static final int VIEW_LOGIN_BG2_WIDTH = 362;
    /**
     * Panel size in dp shared by the register view and the bind-registration view.
     */
    private static final int VIEW_LOGIN_BG2_HEIGHT = 296;

    // 布局大小
    private static final int LAYOUT_CONTENT_ROOT_WIDTH = 256;

    /**
     * Drop-down height in dp. Rows are BaseInputBar.itemHeight (36 dp) plus a 1 dp divider, so
     * four rows fit (4 × 37 = 148) before the list scrolls.
     */
    private static final int VIEW_LISTVIEW_HEIGHT = 160;
    // 按钮大小
    private static final int LOGIN_BTN_HEIGHT = 40;
    private static final int LOGIN_GOOGLE_BTN_HEIGHT = 36;
    // 第三方登入按钮大小
    private static final int ROUND_LOGIN_BTN_WIDTH = 44;
    // 密码
    private static final int TOGGLE_BTN_PSW_WIDTH = 16;
    /**
     * Size in dp of the password visibility toggle. It is applied through mLinearParams in
     * initView.
     */
    private static final int TOGGLE_BTN_PSW_HEIGHT = 8;

    /**
     * Background assets for mBtnSubmit. Each show method applies one of them, so the same button
     * reads as login, register or bind-registration.
     */
    private static final String LOGIN_BTN_BIND_REG = "login_btn_bind_reg.png";
    private static final String LOGIN_BTN_LOGIN = "login_btn_login.png";
    private static final String LOGIN_BTN_REGISTER = "login_btn_register.png";

    /**
     * View ids needed by the BELOW, RIGHT_OF and ALIGN_TOP rules in the show methods. Each id is
     * set on its view in initView and must stay distinct among the children of mContentRootLayout.
     */
    private static final int ID_LAYOUT_TITLE = 10101;
    private static final int ID_LAYOUT_INPUT = 10102;
    private static final int ID_BTN_LOGIN = 10103;
    private static final int ID_CHECKBOX_PROTOCOL = 10104;
    private static final int ID_BTN_GOOGLE_LOGIN = 10105;
    private static final int ID_BTN_OTHER_LOGIN = 10106;

    /**
     * The auto-fill code and the text change listener flip the userInput flags on both bars. The
     * flags are false while the fields hold a saved account that the user picked from the list.
     */
    public UserInputBar inputBarUser;
    public PswInputBar inputBarPsw;
    private LinearLayout mLayoutOtherSubmit;
    private LinearLayout mLayoutTitle;
    private TextView mTvTitleLogin;
    private TextView mTvTitleReg;
    private ImageView mIvBack;

    private LinearLayout mLayoutInput;
    /**
     * Scratch layout-param holders, reassigned before each child is added. addView keeps the
     * instance it was given, so reassigning the field afterwards does not move views that are
     * already attached.
     */
    private FrameLayout.LayoutParams mFrameParams;

    private RelativeLayout.LayoutParams mRelativeParams;
    private LinearLayout.LayoutParams mLinearParams;

    private CheckBox mCbCheckbox;
    private CombinedTextView mTvProtocol;
    private RelativeLayout mContentRootLayout;

    protected ListView mLvUser;
    protected ImageView mBtnFbSubmit;
    protected ImageView mBtnGSubmit;
    protected ImageView mBtnVkSubmit;
    protected ImageView mBtnAppleSubmit;
    protected ImageView mBtnHwSubmit;
    protected ImageView mBtnGuest;
    protected ImageView mBtnSubmit;

    //邮箱抽屉
    protected RelativeLayout mLayoutPop;

    public SlsmLoginView(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {
        // Placeholder only: every show method replaces mContentRootLayout before adding children.
        // It still has to be non-null here because clearViews calls removeAllViews on it.
        mContentRootLayout = new RelativeLayout(mContext);


        // Only showBindRegViewReal attaches the back arrow. In onClick its tap is sent to
        // mViewListener as a back event.
        mIvBack = new ImageView(context);
        mIvBack.setImageDrawable(InitStarter.getDrawable("login_ic_back.png"));
        mIvBack.setOnClickListener(onClick);

        // 标题
        mLayoutTitle = new LinearLayout(context);
        // The title row holds two tabs, each with MATCH_PARENT width and weight 1, so the row
        // splits evenly between them.
        mLayoutTitle.setId(ID_LAYOUT_TITLE);

        mTvTitleLogin = new TextView(context);
        // Shown text is looked up through InitMessageHelper.getString, so each tab label follows
        // the current language.
        mTvTitleLogin.setText(InitMessageHelper.getString("\u6703\u54e1\u767b\u5165"));
        mTvTitleLogin.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams tvLoginLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtils.dpToPx(context,32));
        tvLoginLayoutParams.weight = 1;
        mTvTitleLogin.setLayoutParams(tvLoginLayoutParams);
        TextPaint tvLoginPaint = mTvTitleLogin.getPaint();
        tvLoginPaint.setFakeBoldText(true);
        mTvTitleLogin.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.dpToPx(context, 16));
        mTvTitleLogin.setTextColor(Color.parseColor("#FF2B180C"));
        // Tab taps go through onClick, so switching between login and register also needs the
        // protocol checkbox to be checked.
        mTvTitleLogin.setOnClickListener(onClick);
        mLayoutTitle.addView(mTvTitleLogin);

        mTvTitleReg = new TextView(context);
        mTvTitleReg.setText(InitMessageHelper.getString("\u6703\u54e1\u8a3b\u518a"));
        mTvTitleReg.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams tvRegLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtils.dpToPx(context,32));
        tvRegLayoutParams.weight = 1;
        mTvTitleReg.setLayoutParams(tvRegLayoutParams);
        TextPaint tvRegPaint = mTvTitleReg.getPaint();
        tvRegPaint.setFakeBoldText(true);
        mTvTitleReg.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.dpToPx(context, 16));
        mTvTitleReg.setTextColor(Color.parseColor("#FF2B180C"));
        mTvTitleReg.setOnClickListener(onClick);
        mLayoutTitle.addView(mTvTitleReg);

        // 输入框
        mLayoutInput = new LinearLayout(context);
        // The id lets the show methods place mBtnSubmit BELOW this column of input bars.
        mLayoutInput.setId(ID_LAYOUT_INPUT);
        mLayoutInput.setOrientation(LinearLayout.VERTICAL);
        mLayoutInput.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0});
        bg.setCornerRadius(DpUtils.dpToPx(context, 3));
        bg.setStroke(DpUtils.dpToPx(context, 1), BaseInputBar.borderColor);

        // 用户 输入框
        inputBarUser = new UserInputBar(context);
        inputBarUser.labelView.setTextColor(Color.parseColor("#FF2B180C"));
        // For a Russian UI the label and field text are 2 dp smaller (10 and 9 dp instead of 12
        // and 11). The password bar and the protocol text below follow the same rule.
        if ("ru".equalsIgnoreCase(LanguageHelper.getCurrentLanguage())) {
            inputBarUser.labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.dpToPx(context,10));
            inputBarUser.editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.dpToPx(context,9));
        } else {
            inputBarUser.labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.dpToPx(context,12));
            inputBarUser.editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.dpToPx(context,11));
        }
        inputBarUser.editText.setHint(InitMessageHelper.getString("\u8acb\u8f38\u5165\u60a8\u5e38\u7528\u7684email\u4fe1\u7bb1"));
        inputBarUser.editText.setPadding(2, 0, 0, 0);
        // The drop button toggles the saved-account list through onClickDrop. It is a 16 dp square
        // with a 10 dp right margin.
        inputBarUser.dropButton.setOnClickListener(onClickDrop);
        mLinearParams = new LinearLayout.LayoutParams(dpToPx(16), dpToPx(16));
        mLinearParams.rightMargin = dpToPx(10);
        inputBarUser.dropButton.setLayoutParams(mLinearParams);
        inputBarUser.dropButton.setPadding(0, 0, 0, 0);
        // The cast expects UserInputBar to have given labelView LinearLayout params already. The
        // label is fixed at 48 dp, as the password label is, so the two fields start at the same
        // x.
        LinearLayout.LayoutParams userLabelParams = (LinearLayout.LayoutParams) inputBarUser.labelView.getLayoutParams();
        userLabelParams.width = DpUtils.dpToPx(context, 48);
        inputBarUser.labelView.setLayoutParams(userLabelParams);
        // Both bars share mOnTextChangeListener, so an edit to either field ends auto-fill mode
        // for the pair.
        inputBarUser.setOnTextChangeListener(mOnTextChangeListener);
        LinearLayout.LayoutParams userInputParams = (LinearLayout.LayoutParams) inputBarUser.rootLayout.getLayoutParams();
        userInputParams.height = DpUtils.dpToPx(context, 24);
        inputBarUser.rootLayout.setLayoutParams(userInputParams);
        mLayoutInput.addView(inputBarUser.rootLayout);

        //帐号底部线
        ImageView userToPswLine = new ImageView(context);
        userToPswLine.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DpUtils.dpToPx(context,6)));
        userToPswLine.setBackgroundDrawable(InitStarter.getDrawable("bottom.png"));
        mLayoutInput.addView(userToPswLine);

        // 密码 输入框
        inputBarPsw = new PswInputBar(context);
        // New params object for the toggle (16 × 8 dp). The drop button keeps the instance it was
        // given earlier.
        mLinearParams = new LinearLayout.LayoutParams(dpToPx(TOGGLE_BTN_PSW_WIDTH), dpToPx(TOGGLE_BTN_PSW_HEIGHT));
        ((GraphicTextView) inputBarPsw.labelView).setDrawSideLine(false);
        inputBarPsw.labelView.setTextColor(Color.parseColor("#FF2B180C"));
        //密码框后面的小眼睛
        Drawable pswBgDrawable = InitStarter.getStateDrawable("base_login_btn_psw_slsm_hide.png", "base_login_btn_psw_slsm_show.png",
                android.R.attr.state_checked);
        inputBarPsw.toggleButton.setBackground(pswBgDrawable);
        inputBarPsw.toggleButton.setLayoutParams(mLinearParams);
        LinearLayout.LayoutParams pswLabelParams = (LinearLayout.LayoutParams) inputBarPsw.labelView.getLayoutParams();
        pswLabelParams.width = DpUtils.dpToPx(context,48);
        inputBarPsw.labelView.setLayoutParams(pswLabelParams);
        if ("ru".equalsIgnoreCase(LanguageHelper.getCurrentLanguage())) {
            inputBarPsw.labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.dpToPx(context,10));
            inputBarPsw.editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.dpToPx(context,9));
        } else {
            inputBarPsw.labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.dpToPx(context,12));
            inputBarPsw.editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.dpToPx(context,11));
        }
        inputBarPsw.editText.setHint(InitMessageHelper.getString("\u8acb\u8f38\u5165\u767b\u5165\u5bc6\u78bc"));
        inputBarPsw.editText.setPadding(2, 0, 0, 0);
        // Pressing the keyboard action on the password field submits the form the same way
        // mBtnSubmit does.
        inputBarPsw.editText.setOnEditorActionListener(onEditorActionListener);
        inputBarPsw.setOnTextChangeListener(mOnTextChangeListener);
        LinearLayout.LayoutParams pswInputParams = (LinearLayout.LayoutParams) inputBarPsw.rootLayout.getLayoutParams();
        pswInputParams.height = DpUtils.dpToPx(context,24);
        inputBarPsw.rootLayout.setLayoutParams(pswInputParams);

        mLayoutInput.addView(inputBarPsw.rootLayout);

        //密码底部线
        ImageView pswToEmailLabelLine = new ImageView(context);
        pswToEmailLabelLine.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DpUtils.dpToPx(context,6)));
        pswToEmailLabelLine.setBackgroundDrawable(InitStarter.getDrawable("bottom.png"));
        mLayoutInput.addView(pswToEmailLabelLine);

        mBtnSubmit = new ImageView(context);
        mBtnSubmit.setId(ID_BTN_LOGIN);
        // setStateListAnimator exists only from API 21 (LOLLIPOP). Passing null removes any press
        // animator from the submit button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBtnSubmit.setStateListAnimator(null);
        }
        mBtnSubmit.setOnClickListener(onClick);

        // 小复选框
        mCbCheckbox = new CheckBox(context);
        mCbCheckbox.setId(ID_CHECKBOX_PROTOCOL);
        // The default check glyph is removed. The background alone draws the checked and unchecked
        // states from the two images.
        mCbCheckbox.setButtonDrawable(null);
        mCbCheckbox.setBackground(UiUtils.createCheckedDrawable(InitStarter.getDrawable("point.png"),InitStarter.getDrawable("off.png")));
        mCbCheckbox.setOnClickListener(onClick);
        // The initial state is the stored flag under the file and key shown here.
        // ConsentGuideConfig supplies the default when no flag has been stored.
        mCbCheckbox.setChecked(Ut.getBooleanParam(context, "sp_file_login_view", "sp_key_protocol_check",
                ConsentGuideConfig.getInstance().isProtocolDefaultChecked()));
        // The listener is added after setChecked, so loading the initial state does not write it
        // back. Every later toggle stores the new value under the same key.
        mCbCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Ut.setBooleanParam(context, "sp_file_login_view", "sp_key_protocol_check", true);
                } else {
                    Ut.setBooleanParam(context, "sp_file_login_view", "sp_key_protocol_check", false);
                }
            }
        });

        // 复选框文字
        mTvProtocol = new CombinedTextView(context);
        mTvProtocol.setPadding(0, 0, 0, 0);
        if ("ru".equalsIgnoreCase(LanguageHelper.getCurrentLanguage())) {
            mTvProtocol.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.dpToPx(context,9));
        } else {
            mTvProtocol.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.dpToPx(context,10));
        }
        mTvProtocol.setTextColor(0xFF48230B);
        // A space is appended after each plain segment so the clickable words do not run into the
        // surrounding text.
        mTvProtocol.appendText(InitMessageHelper.getString("\u6211\u5df2\u95b1\u8b80\u4e26\u63a5\u53d7\u6240\u6709") + " ");
        mTvProtocol.appendClickableText(InitMessageHelper.getString("\u6703\u54e1\u898f\u7ae0"), 0xFFC63B11, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewListener.onClick(LoginEvents.category(), LoginEvents.memberAgreement(), false, null);
            }
        });
        mTvProtocol.appendText(" " + InitMessageHelper.getString("\u548c") + " ");
        mTvProtocol.appendClickableText(InitMessageHelper.getString("\u96b1\u79c1\u5354\u8b70"), 0xFFC63B11, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewListener.onClick(LoginEvents.category(), LoginEvents.privacyAgreement(), false, null);
            }
        });

        UiUtils.setFont(mContext,mTvProtocol,"SawarabiGothic-Regular.ttf");


        // 谷歌登录按钮
        mBtnGSubmit = new ImageView(context);
        // The id lets mLayoutOtherSubmit be placed BELOW this button in the main view.
        mBtnGSubmit.setId(ID_BTN_GOOGLE_LOGIN);
        mBtnGSubmit.setBackgroundDrawable(InitStarter.getDrawable("google.png"));
        mBtnGSubmit.setOnClickListener(onClick);

        mLayoutOtherSubmit = new LinearLayout(context);
        mLayoutOtherSubmit.setId(ID_BTN_OTHER_LOGIN);

        // 第三方登录按钮
        int margin = DpUtils.dpToPx(context,16);
        if (ThirdLoginConfigManager.getInstance().getEnabledCount() > 4) {
            margin = DpUtils.dpToPx(context,8);
        }
        mBtnFbSubmit = new ImageView(context);
        // One params object is shared by the Fb, Vk, Apple and Hw buttons, so any change to it
        // moves all four.
        LinearLayout.LayoutParams socialParams = new LinearLayout.LayoutParams(DpUtils.dpToPx(context,ROUND_LOGIN_BTN_WIDTH), DpUtils.dpToPx(context,40));
        socialParams.leftMargin = margin;
        mBtnFbSubmit.setLayoutParams(socialParams);
        mBtnFbSubmit.setImageDrawable(InitStarter.getDrawable("fb_logo.png"));
        mBtnFbSubmit.setOnClickListener(onClick);

        mBtnVkSubmit = new ImageView(context);
        mBtnVkSubmit.setLayoutParams(socialParams);
        mBtnVkSubmit.setImageDrawable(InitStarter.getDrawable("vk_logo.png"));
        // Vk, Apple and Hw start hidden. In the main view, applyVisibility receives these buttons
        // in a map, and the guest button is then set visible on its own.
        mBtnVkSubmit.setVisibility(View.GONE);
        mBtnVkSubmit.setOnClickListener(onClick);

        mBtnAppleSubmit = new ImageView(context);
        mBtnAppleSubmit.setLayoutParams(socialParams);
        mBtnAppleSubmit.setImageDrawable(InitStarter.getDrawable("apple_logo.png"));
        mBtnAppleSubmit.setVisibility(View.GONE);
        mBtnAppleSubmit.setOnClickListener(onClick);

        mBtnHwSubmit = new ImageView(context);
        mBtnHwSubmit.setLayoutParams(socialParams);
        mBtnHwSubmit.setImageDrawable(InitStarter.getDrawable("hw_logo.png"));
        mBtnHwSubmit.setVisibility(View.GONE);
        mBtnHwSubmit.setOnClickListener(onClick);

        mBtnGuest = new ImageView(context);
        // The guest button gets its own params object with the same width, height and margin.
        socialParams = new LinearLayout.LayoutParams(DpUtils.dpToPx(context,ROUND_LOGIN_BTN_WIDTH), DpUtils.dpToPx(context,40));
        socialParams.leftMargin = margin;
        mBtnGuest.setLayoutParams(socialParams);
        mBtnGuest.setImageDrawable(InitStarter.getDrawable("try.png"));
        mBtnGuest.setOnClickListener(onClick);

        // mBtnFbSubmit is added first in the row, so it gets params without leftMargin. The row
        // then starts flush, and margins fall only between buttons.
        socialParams = new LinearLayout.LayoutParams(DpUtils.dpToPx(context,ROUND_LOGIN_BTN_WIDTH), DpUtils.dpToPx(context,40));
        mBtnFbSubmit.setLayoutParams(socialParams);

        mLayoutOtherSubmit.addView(mBtnFbSubmit);
        mLayoutOtherSubmit.addView(mBtnVkSubmit);
        mLayoutOtherSubmit.addView(mBtnAppleSubmit);
        mLayoutOtherSubmit.addView(mBtnHwSubmit);
        mLayoutOtherSubmit.addView(mBtnGuest);

        // This container is not attached anywhere. mLayoutPop, built by createPopupView, is the
        // drop-down that the show methods add.
        RelativeLayout pop = new RelativeLayout(context);
        pop.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePop();
            }
        });
        // Must run inside initView. The show methods add mLayoutPop, and showPop, hidePop and
        // isShowingPop read it without a null check.
        createPopupView(context);

        // Title-row taps are sent to mViewListener as a separate titleClick event through
        // mOnClickListener.
        mLayoutTitle.setOnClickListener(mOnClickListener);
    }


    @Override
    protected void showMainLoginViewReal() {
        // clearViews must run first. The widgets below are reused instances, and Android's addView
        // throws if a child still has a parent from the previous view.
        clearViews();

        // The background and size change per view. parentLayout is given FrameLayout params, so
        // those sizes take effect only inside a FrameLayout parent.
        parentLayout.setBackground(InitStarter.getDrawable("login_bg.png"));
        mFrameParams = new FrameLayout.LayoutParams(dpToPx(VIEW_LOGIN_BG_WIDTH), dpToPx(VIEW_LOGIN_BG_HEIGHT));
        parentLayout.setLayoutParams(mFrameParams);
        mContentRootLayout = new RelativeLayout(getContext());
        // New content root: 256 dp wide, wrap height, at the top and centered horizontally in
        // parentLayout.
        mRelativeParams = new RelativeLayout.LayoutParams(DpUtils.dpToPx(mContext,LAYOUT_CONTENT_ROOT_WIDTH), ViewGroup.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        parentLayout.addView(mContentRootLayout, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.topMargin = DpUtils.dpToPx(mContext,64);
        mContentRootLayout.addView(mLayoutTitle, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_LAYOUT_TITLE);
        // The vertical chain is: title (64 dp from the top), input column, submit (4 dp gap, 40 dp
        // tall), checkbox (4 dp gap, 18 dp), mBtnGSubmit (12 dp gap, 36 dp), then the other-login
        // row (8 dp gap).
        mContentRootLayout.addView(mLayoutInput, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtils.dpToPx(mContext,LOGIN_BTN_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_LAYOUT_INPUT);
        mRelativeParams.topMargin = DpUtils.dpToPx(mContext,4);
        mContentRootLayout.addView(mBtnSubmit, mRelativeParams);
        mBtnSubmit.setBackgroundDrawable(InitStarter.getDrawable(LOGIN_BTN_LOGIN));

        mRelativeParams = new RelativeLayout.LayoutParams(DpUtils.dpToPx(mContext,18), DpUtils.dpToPx(mContext,18));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_BTN_LOGIN);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.topMargin = DpUtils.dpToPx(mContext,4);
        mContentRootLayout.addView(mCbCheckbox, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.RIGHT_OF, ID_CHECKBOX_PROTOCOL);
        mRelativeParams.addRule(RelativeLayout.ALIGN_TOP, ID_CHECKBOX_PROTOCOL);
        mRelativeParams.leftMargin = DpUtils.dpToPx(mContext,4);
        // The protocol text sits to the right of the checkbox with its top aligned to the checkbox
        // top.
        mContentRootLayout.addView(mTvProtocol, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtils.dpToPx(mContext,LOGIN_GOOGLE_BTN_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_CHECKBOX_PROTOCOL);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.topMargin = DpUtils.dpToPx(mContext,12);
        mContentRootLayout.addView(mBtnGSubmit, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_BTN_GOOGLE_LOGIN);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.topMargin = DpUtils.dpToPx(mContext,8);
        mContentRootLayout.addView(mLayoutOtherSubmit, mRelativeParams);

        // mLayoutPop is added last, so it draws over the inputs and buttons. It starts 32 dp below
        // the title row, just under the user field (24 dp bar plus 6 dp line = 30 dp).
        mRelativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_LAYOUT_TITLE);
        mRelativeParams.topMargin = dpToPx(32);
        mContentRootLayout.addView(mLayoutPop, mRelativeParams);

        // The active tab text is dark and the inactive one grey. The register views swap the two
        // colors.
        mTvTitleLogin.setVisibility(View.VISIBLE);
        mTvTitleLogin.setTextColor(Color.parseColor("#FF2B180C"));
        mTvTitleReg.setTextColor(Color.parseColor("#FF8D8279"));

        // Config keys are mapped to their buttons so applyVisibility can show or hide each one.
        // The guest button is not in the map and is forced visible right after.
        Map<String, View> visibleThirdLoginView = new HashMap<>();
        visibleThirdLoginView.put("google", mBtnGSubmit);
        visibleThirdLoginView.put("apple", mBtnAppleSubmit);
        visibleThirdLoginView.put("facebook", mBtnFbSubmit);
        visibleThirdLoginView.put("vk", mBtnVkSubmit);
        visibleThirdLoginView.put("huawei", mBtnHwSubmit);
        ThirdLoginConfigManager.getInstance().applyVisibility(visibleThirdLoginView);

        mBtnGuest.setVisibility(View.VISIBLE);
        mTvTitleLogin.setVisibility(View.VISIBLE);
        mTvTitleReg.setVisibility(View.VISIBLE);

        // Switching to this view always starts with empty fields and the password toggle
        // unchecked.
        inputBarUser.editText.setText("");
        inputBarPsw.editText.setText("");
        inputBarPsw.toggleButton.setChecked(false);

        mCbCheckbox.setVisibility(View.VISIBLE);
        mTvProtocol.setVisibility(View.VISIBLE);

        inputBarUser.dropButton.setVisibility(View.VISIBLE);
        inputBarUser.editText.setHint(InitMessageHelper.getString("\u8acb\u8f38\u5165\u60a8\u5e38\u7528\u7684email\u4fe1\u7bb1"));
        inputBarPsw.editText.setHint(InitMessageHelper.getString("\u8acb\u8f38\u5165\u767b\u5165\u5bc6\u78bc"));
        // checkDropButton may hide the drop button again, overriding the VISIBLE set above, when
        // there are no saved accounts.
        checkDropButton();
    }


    @Override
    protected void showRegisterViewReal() {
        // Same skeleton as the main view, but with the shorter background and no third-party rows,
        // checkbox and text after the submit button.
        clearViews();
        parentLayout.setBackground(InitStarter.getDrawable("login_bg2.png"));
        mFrameParams = new FrameLayout.LayoutParams(dpToPx(VIEW_LOGIN_BG2_WIDTH), dpToPx(VIEW_LOGIN_BG2_HEIGHT));
        parentLayout.setLayoutParams(mFrameParams);
        mContentRootLayout = new RelativeLayout(getContext());
        mRelativeParams = new RelativeLayout.LayoutParams(DpUtils.dpToPx(mContext,LAYOUT_CONTENT_ROOT_WIDTH), ViewGroup.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        parentLayout.addView(mContentRootLayout, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.topMargin = DpUtils.dpToPx(mContext,64);
        mContentRootLayout.addView(mLayoutTitle, mRelativeParams);
        mRelativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_LAYOUT_TITLE);
        mContentRootLayout.addView(mLayoutInput, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtils.dpToPx(mContext,LOGIN_BTN_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_LAYOUT_INPUT);
        // The gap above the submit button is 8 dp here, compared with 4 dp in the main view.
        mRelativeParams.topMargin = DpUtils.dpToPx(mContext,8);
        mContentRootLayout.addView(mBtnSubmit, mRelativeParams);
        mBtnSubmit.setBackgroundDrawable(InitStarter.getDrawable(LOGIN_BTN_REGISTER));

        mRelativeParams = new RelativeLayout.LayoutParams(DpUtils.dpToPx(mContext,18), DpUtils.dpToPx(mContext,18));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_BTN_LOGIN);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.topMargin = DpUtils.dpToPx(mContext,4);
        mContentRootLayout.addView(mCbCheckbox, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.RIGHT_OF, ID_CHECKBOX_PROTOCOL);
        mRelativeParams.addRule(RelativeLayout.ALIGN_TOP, ID_CHECKBOX_PROTOCOL);
        mRelativeParams.leftMargin = DpUtils.dpToPx(mContext,4);
        mContentRootLayout.addView(mTvProtocol, mRelativeParams);

        // Here mLayoutPop is added directly to parentLayout without placement rules, while the
        // main view puts it inside mContentRootLayout. clearViews empties both containers, so
        // either placement is detached on the next switch.
        parentLayout.addView(mLayoutPop);

        mTvTitleLogin.setVisibility(View.VISIBLE);
        mTvTitleLogin.setTextColor(Color.parseColor("#FF8D8279"));
        mTvTitleReg.setTextColor(Color.parseColor("#FF2B180C"));
        mBtnSubmit.setVisibility(View.VISIBLE);
        // The third-party buttons are not attached in this view. Their GONE state persists until
        // showMainLoginViewReal applies visibility again.
        mBtnGSubmit.setVisibility(View.GONE);
        mBtnFbSubmit.setVisibility(View.GONE);
        mBtnAppleSubmit.setVisibility(View.GONE);
        mBtnHwSubmit.setVisibility(View.GONE);
        mBtnGuest.setVisibility(View.GONE);
        mTvTitleLogin.setVisibility(View.VISIBLE);
        mTvTitleReg.setVisibility(View.VISIBLE);
        mCbCheckbox.setVisibility(View.VISIBLE);
        mTvProtocol.setVisibility(View.VISIBLE);
        inputBarUser.dropButton.setVisibility(View.GONE);
        inputBarUser.editText.setText("");
        inputBarPsw.editText.setText("");
        inputBarUser.editText.setHint(InitMessageHelper.getString("\u8acb\u8f38\u5165\u60a8\u5e38\u7528\u7684email\u4fe1\u7bb1"));
        inputBarPsw.editText.setHint(InitMessageHelper.getString("\u8acb\u8f38\u5165\u767b\u5165\u5bc6\u78bc"));
        // The register views start with the toggle checked, whereas the main view starts
        // unchecked. This selects the other state image of the toggle drawable.
        inputBarPsw.toggleButton.setChecked(true);
    }


    @Override
    protected void showBindRegViewReal() {
        // Same as the register view, plus a back arrow, a bind-registration submit image and a
        // hidden login tab.
        clearViews();
        parentLayout.setBackground(InitStarter.getDrawable("login_bg2.png"));
        mFrameParams = new FrameLayout.LayoutParams(dpToPx(VIEW_LOGIN_BG2_WIDTH), dpToPx(VIEW_LOGIN_BG2_HEIGHT));
        parentLayout.setLayoutParams(mFrameParams);

        mContentRootLayout = new RelativeLayout(getContext());
        mRelativeParams = new RelativeLayout.LayoutParams(DpUtils.dpToPx(mContext,LAYOUT_CONTENT_ROOT_WIDTH), ViewGroup.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        parentLayout.addView(mContentRootLayout, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.topMargin = DpUtils.dpToPx(mContext,64);
        mContentRootLayout.addView(mLayoutTitle, mRelativeParams);

        // The back arrow is a 16 dp square at 20 dp left and 72 dp top. With the title row at 64
        // dp and 32 dp tall, 64 + (32 - 16) / 2 = 72 centers it in that row.
        mRelativeParams = new RelativeLayout.LayoutParams(DpUtils.dpToPx(mContext, 16), DpUtils.dpToPx(mContext,16));
        mRelativeParams.leftMargin = DpUtils.dpToPx(mContext,20);
        mRelativeParams.topMargin = DpUtils.dpToPx(mContext,72);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mContentRootLayout.addView(mIvBack, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_LAYOUT_TITLE);
        mContentRootLayout.addView(mLayoutInput, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtils.dpToPx(mContext,LOGIN_BTN_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_LAYOUT_INPUT);
        mRelativeParams.topMargin = DpUtils.dpToPx(mContext,8);
        mContentRootLayout.addView(mBtnSubmit, mRelativeParams);
        // The submit button's id stays ID_BTN_LOGIN. The checkbox rule below depends on it,
        // whichever image is shown.
        mBtnSubmit.setBackgroundDrawable(InitStarter.getDrawable(LOGIN_BTN_BIND_REG));

        mRelativeParams = new RelativeLayout.LayoutParams(DpUtils.dpToPx(mContext,18), DpUtils.dpToPx(mContext,18));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_BTN_LOGIN);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.topMargin = DpUtils.dpToPx(mContext,4);
        mContentRootLayout.addView(mCbCheckbox, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.RIGHT_OF, ID_CHECKBOX_PROTOCOL);
        mRelativeParams.addRule(RelativeLayout.ALIGN_TOP, ID_CHECKBOX_PROTOCOL);
        mRelativeParams.leftMargin = DpUtils.dpToPx(mContext,4);
        mContentRootLayout.addView(mTvProtocol, mRelativeParams);

        parentLayout.addView(mLayoutPop);
        mTvTitleLogin.setVisibility(View.GONE);
        mTvTitleReg.setTextColor(Color.parseColor("#FF2B180C"));
        mBtnSubmit.setVisibility(View.VISIBLE);
        mBtnGSubmit.setVisibility(View.GONE);
        mBtnFbSubmit.setVisibility(View.GONE);
        mBtnAppleSubmit.setVisibility(View.GONE);
        mBtnHwSubmit.setVisibility(View.GONE);
        mBtnGuest.setVisibility(View.GONE);
        mTvTitleLogin.setVisibility(View.GONE);
        mTvTitleReg.setVisibility(View.VISIBLE);
        mCbCheckbox.setVisibility(View.VISIBLE);
        mTvProtocol.setVisibility(View.VISIBLE);
        inputBarUser.dropButton.setVisibility(View.GONE);
        inputBarUser.editText.setText("");
        inputBarPsw.editText.setText("");
        inputBarUser.editText.setHint(InitMessageHelper.getString("\u8acb\u8f38\u5165\u60a8\u5e38\u7528\u7684email\u4fe1\u7bb1"));
        inputBarPsw.editText.setHint(InitMessageHelper.getString("\u8acb\u8f38\u5165\u767b\u5165\u5bc6\u78bc"));
        inputBarPsw.toggleButton.setChecked(true);
    }

    @Override
    protected void showEmailLoginViewReal() {

    }

    @Override
    public void clearPassword() {
        // Guards calls that arrive before initView has created the bars.
        if(inputBarPsw!=null){
            inputBarPsw.editText.setText("");
        }
    }


    protected View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Fires only for the title row itself. Tab TextViews consume their own taps through
            // onClick.
            if (mViewListener != null && v == mLayoutTitle) {
                mViewListener.onClick(LoginEvents.category(), LoginEvents.titleClick(), false, null);
            }
        }
    };


    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no listener, every click is ignored, including ones that would only call the
            // inherited submit methods.
            if (mViewListener == null) return;
            // A back tap sends its event and then falls through to the checks below instead of
            // returning.
            if (v == mIvBack) {
                mViewListener.onClick(LoginEvents.category(), LoginEvents.back(), false, null);
            }
            // Protocol gate: while the checkbox is unchecked, every tap except on the checkbox
            // shows a toast and stops here. For example, tapping mBtnSubmit unchecked never
            // reaches doEmailLogin.
            if (!(v == mCbCheckbox ||mCbCheckbox.isChecked()) ) {
                Ut.toastCenterRoundRectMsg(getContext(), InitMessageHelper.getString("\u8acb\u5148\u95b1\u8b80\u7528\u6236\u5354\u8b70\u548c\u96b1\u79c1\u5354\u8b70\uff0c\u4e26\u5c07\u5176\u9078\u4e2d"));
                return;
            }
            // Actions run only while the drop-down is hidden or missing. With the list open, any
            // gated tap only closes it.
            if (v == onClickDrop || mLayoutPop == null || mLayoutPop.getVisibility() != View.VISIBLE) {
                if (v == mTvTitleLogin) {
                    showMainLoginView();
                    // showMainLoginView comes from the base class. checkDropButton then re-checks
                    // whether saved accounts exist to show the drop button.
                    checkDropButton();
                    mViewListener.onClick(LoginEvents.category(), LoginEvents.loginTab(), false, null);
                } else if (v == mTvTitleReg) {
                    showRegisterView();
                    mViewListener.onClick(LoginEvents.category(), LoginEvents.registerTab(), false, null);
                } else if (v == mBtnSubmit) {
                    // The raw, untrimmed user text is stored in a static field before the trimmed
                    // values are submitted.
                    BaseLoginAdapterImpl.sCurrentUserName = inputBarUser.editText.getText().toString();
                    // 类型 1 为登录
                    if (getType() == 1) {
                        doEmailLogin(inputBarUser.editText.getText().toString().trim(),
                                inputBarPsw.editText.getText().toString().trim());
                    } else {
                        doEmailRegister(inputBarUser.editText.getText().toString().trim(),
                                inputBarPsw.editText.getText().toString().trim(),
                                "",
                                "");
                    }
                } else if (v == mBtnFbSubmit) {
                    doFBSubmit();
                } else if (v == mBtnGSubmit) {
                    doGSubmit();
                } else if (v == mBtnVkSubmit) {
                    doVKSubmit();
                } else if (v == mBtnAppleSubmit) {
                    doAppleSubmit();
                } else if (v == mBtnHwSubmit) {
                    doHuaWeiSubmit();
                } else if (v == mBtnGuest) {
                    mViewListener.onClick(LoginEvents.category(), LoginEvents.guest(), false, null);
                }
            } else if (mLayoutPop.getVisibility() == View.VISIBLE) {
                hidePop();
            }
        }
    };


    /**
     * Both containers are emptied because the show methods attach mLayoutPop to either of them.
     * mContentRootLayout must already exist.
     */
    private void clearViews() {
        mContentRootLayout.removeAllViews();
        parentLayout.removeAllViews();
    }

    private void createPopupView(Context context) {

        mLayoutPop = new RelativeLayout(context);
        // A tap on the pop area outside the list box closes the drop-down.
        mLayoutPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePop();
            }
        });
        // This is a static write, so every reader of BaseInputBar.itemHeight sees 36. ListItem
        // reads it for row height, so it must be set before any row is built.
        BaseInputBar.itemHeight = 36;

        if (bgDel == null) {
            bgDel = InitStarter.getDrawable("base_login_btn_del.png");
            bgDelPressed = InitStarter.getDrawable("base_login_btn_del_pressed.png");
        }

        RelativeLayout boxPop = new RelativeLayout(context);
        // A white box with a 1 dp border and 1 dp padding, so the list inside does not paint over
        // the border.
        GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffffffff, 0xffffffff});
        bg.setStroke(dpToPx(1), BaseInputBar.borderColor);
        boxPop.setBackground(bg);
        int pixelPadding = dpToPx(1);
        boxPop.setPadding(pixelPadding, pixelPadding, pixelPadding, pixelPadding);

        // 下拉的列表
        mLvUser = new ListView(context);
        mRelativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLvUser.setLayoutParams(mRelativeParams);
        // The adapter reads mEmailUserList on each call. Callers refresh the list with
        // loadEmailUserList, and the delete path also calls notifyDataSetChanged.
        mLvUser.setAdapter(new UserAdapter());
        // 分隔线
        mLvUser.setDivider(new ColorDrawable(0xffdadada));
        mLvUser.setDividerHeight(dpToPx(1));
        // Transparent cache hint and no fading edges or scrolling cache, so rows draw over the
        // white box without dark flashes while scrolling.
        mLvUser.setCacheColorHint(0x00000000);
        mLvUser.setFadingEdgeLength(0);
        mLvUser.setScrollingCacheEnabled(false);
        mLvUser.setFooterDividersEnabled(false);
        mLvUser.setScrollbarFadingEnabled(false);
        boxPop.addView(mLvUser);

        // The box is 256 × 160 dp, matching the content root width and VIEW_LISTVIEW_HEIGHT.
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(LAYOUT_CONTENT_ROOT_WIDTH), dpToPx(VIEW_LISTVIEW_HEIGHT));
        mLayoutPop.addView(boxPop, mRelativeParams);
        // Starts hidden. Only showPop makes it visible.
        mLayoutPop.setVisibility(View.GONE);
    }


    private boolean isShowingPop() {
        // Throws if called before createPopupView has set mLayoutPop.
        return mLayoutPop.getVisibility() == View.VISIBLE;
    }

    private void showPop() {
        // The saved-account list is reloaded before the drop-down is shown. hideImm is then given
        // the user field.
        loadEmailUserList();
        mLayoutPop.setVisibility(View.VISIBLE);
        // The drop icon shows whether the list is open. hidePop restores the closed icon.
        inputBarUser.dropButton.setImageDrawable(inputBarUser.dropOpenIcon);
        hideImm(inputBarUser.editText);
    }

    private void hidePop() {
        mLayoutPop.setVisibility(View.GONE);
        inputBarUser.dropButton.setImageDrawable(inputBarUser.dropClosedIcon);
    }

    private void setAutoUserToInputBar(EmailUser user) {
        // A null account only clears the password field and leaves the user field unchanged.
        if (user == null) {
            inputBarPsw.editText.setText("");
            return;
        }
        inputBarUser.editText.setText(user.userName);
        // With a stored password, the field shows PSW_MASK instead of the password, and
        // mIsAutoLogin is set. Both userInput flags go false so that mOnTextChangeListener treats
        // the next real edit as leaving auto mode.
        if (!Ut.isStringEmpty(user.password)) {
            mIsAutoLogin = true;
            inputBarPsw.editText.setText(PSW_MASK);
            inputBarUser.userInput = false;
            inputBarPsw.userInput = false;
        } else {
            mIsAutoLogin = false;
            inputBarPsw.editText.setText("");
        }
    }

    /**
     * Runs from the main view, the login tab and a confirmed delete, so the drop button always
     * matches the current list.
     */
    public void checkDropButton() {
        loadEmailUserList();
        // A null or empty list hides the drop button and closes an open drop-down. With no
        // accounts, the drop-down never stays open.
        if (mEmailUserList == null || mEmailUserList.size() == 0) {
            inputBarUser.dropButton.setVisibility(View.GONE);
            if (isShowingPop()) {
                hidePop();
            }
        } else {
            inputBarUser.dropButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles the drop-down. The user field's drop button is the only view that uses this
     * listener.
     */
    protected View.OnClickListener onClickDrop = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isShowingPop()) {
                hidePop();
            } else {
                showPop();
            }
        }
    };


    protected BaseInputBar.OnTextChangeListener mOnTextChangeListener = new BaseInputBar.OnTextChangeListener() {
        @Override
        public boolean onTextChange(BaseInputBar widgetView, CharSequence newText) {
            // Acts only while a field holds auto-filled values. During normal typing both flags
            // are true and the listener returns false.
            if (!inputBarUser.userInput || !inputBarPsw.userInput) {
                if (widgetView == inputBarPsw) {
                    // The change that writes PSW_MASK itself is ignored, so filling in the mask
                    // does not end auto mode.
                    if (PSW_MASK.equals(newText.toString())) {
                        return true;
                    }
                }
                // Both flags are set before the password is cleared. If clearing fires this
                // listener again, the flags are already true, so the second pass returns false.
                mIsAutoLogin = false;
                inputBarUser.userInput = true;
                inputBarPsw.userInput = true;
                inputBarPsw.editText.setText("");
                inputBarPsw.clearButton.setVisibility(View.GONE);
                // Returns true when the edit came from the password bar and false for the user
                // bar. For example, editing the user field after picking an account clears the
                // password and returns false.
                if (widgetView == inputBarPsw) {
                    return true;
                }
            }
            return false;
        }
    };


    protected TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only IME_ACTION_DONE submits and returns true. Other actions return false.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                BaseLoginAdapterImpl.sCurrentUserName = inputBarUser.editText.getText().toString();
                if (getType() == 1) {
                    doEmailLogin(inputBarUser.editText.getText().toString().trim(),
                            inputBarPsw.editText.getText().toString().trim());
                } else {
                    doEmailRegister(inputBarUser.editText.getText().toString().trim(),
                            inputBarPsw.editText.getText().toString().trim(),
                            "",
                            "");
                }
                return true;
            }
            return false;
        }
    };


    protected View.OnClickListener onClickUser = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the ListItem that set itself on its row in the ListItem constructor.
            ListItem item = (ListItem) v.getTag();
            // The drop-down closes before the null check, so tapping a row without an account
            // still closes the list.
            hidePop();
            if (item == null) return;
            setAutoUserToInputBar(item.user);
        }
    };

    protected View.OnClickListener onClickDel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final ListItem item = (ListItem) v.getTag();
            AlertDialog.Builder adb = new AlertDialog.Builder(getContext());
            // The confirm message joins a localized prompt with the account's user name and a
            // question mark.
            adb.setMessage(InitMessageHelper.getString("\u78ba\u5b9a\u522a\u9664\u7528\u6236") + item.user.userName + "?");
            adb.setPositiveButton(InitMessageHelper.getString("\u78ba\u5b9a"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (mViewListener != null) {
                        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                        // The chosen EmailUser is passed to the delete event under the key
                        // "deleteUser".
                        params.addObj("deleteUser", item.user);
                        mViewListener.onClick(LoginEvents.category(), LoginEvents.deleteUser(), false, params);
                        String inputUserName = inputBarUser.editText.getText().toString();
                        // Clears the user field only when it shows exactly the deleted name.
                        if (inputUserName.equals(item.user.userName)) {
                            inputBarUser.editText.setText("");
                        }
                    }
                    // After a confirmed delete, the list is reloaded and the drop button
                    // re-checked, which may hide an emptied drop-down. The adapter is then told to
                    // redraw.
                    loadEmailUserList();
                    checkDropButton();
                    ((BaseAdapter) mLvUser.getAdapter()).notifyDataSetChanged();
                }
            });
            adb.setNegativeButton(InitMessageHelper.getString("\u53d6\u6d88"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            adb.show();
        }
    };


    /**
     * Each row shows one saved account from mEmailUserList and carries its EmailUser in the row's
     * ListItem tag.
     */
    public class UserAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mEmailUserList == null ? 8 : mEmailUserList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the account. Click handlers read the account from the
            // ListItem instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View-holder reuse: a new ListItem is created only when convertView is null.
            // Otherwise it is read back from the recycled view's tag.
            ListItem item;
            View ll = convertView;
            if (convertView == null) {
                item = new ListItem(mContext);
                ll = item.layoutItem;
                ll.setTag(item);
            } else {
                ll = convertView;
                item = (ListItem) convertView.getTag();
            }
            // user is reset before filling, so a row whose position has no account holds null, and
            // onClickUser then only closes the list.
            item.user = null;
            if (mEmailUserList != null && position < mEmailUserList.size()) {
                EmailUser user = mEmailUserList.get(position);
                item.tvName.setText(user.userName);
                item.user = user;
            }
            return ll;
        }
    }


    /**
     * Holds one drop-down row's views and the account that row currently shows.
     */
    private class ListItem {

        final FrameLayout layoutItem;

        final TextView tvName;

        final ImageButton ibDel;

        EmailUser user = null;

        ListItem(Context context) {
            //根布局
            layoutItem = new FrameLayout(context);
            // ListView rows need AbsListView params. The row height comes from
            // BaseInputBar.itemHeight, which createPopupView sets to 36 dp.
            layoutItem.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtils.dpToPx(context, BaseInputBar.itemHeight)));
            // Transparent when idle (0x000000 has zero alpha) and light grey while pressed.
            layoutItem.setBackgroundDrawable(InitStarter.getPressedDrawable(new ColorDrawable(0x000000), new ColorDrawable(0xffeeeeee)));
            //用户名
            TextView name = new TextView(context);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL  | Gravity.LEFT;
            lp.leftMargin = DpUtils.dpToPx(context, 15);
            name.setLayoutParams(lp);
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.dpToPx(context, 16));
            name.setTextColor(0xFF1F1F1F);
            name.setSingleLine(true);
            // The name is limited to one line of about 14 ems, cut with an ellipsis at the end.
            name.setMaxEms(14);
            name.setEllipsize(TextUtils.TruncateAt.END);
            name.setText("UserName");
            tvName = name;
            layoutItem.addView(tvName);
            // Tapping a row fills the inputs through onClickUser. The row's tag is this holder.
            layoutItem.setOnClickListener(onClickUser);
            layoutItem.setTag(this);

            //删除按钮
            ImageButton button = new ImageButton(context);
            int padding = DpUtils.dpToPx(context, 15);
            // Padding 15 dp gives a 40 dp square touch area (15 × 2 + 10) around a 10 dp icon. A
            // right margin of 23 - 15 = 8 dp puts the icon's right edge 23 dp from the row edge.
            lp = new FrameLayout.LayoutParams(padding * 2 + DpUtils.dpToPx(context, 10), padding * 2 + DpUtils.dpToPx(context, 10));
            lp.rightMargin = DpUtils.dpToPx(context, 23) - padding;
            lp.gravity = Gravity.CENTER_VERTICAL  | Gravity.RIGHT;
            button.setLayoutParams(lp);
            button.setBackgroundDrawable(null);
            button.setScaleType(ImageView.ScaleType.FIT_XY);
            button.setImageDrawable(InitStarter.getPressedDrawable(bgDel, bgDelPressed));
            button.setPadding(padding, padding, padding, padding);
            ibDel = button;
            // The tag lets onClickDel find the holder and its account from the tapped button.
            ibDel.setTag(this);
            layoutItem.addView(ibDel);
            ibDel.setOnClickListener(onClickDel);
        }

    }

    private boolean checkPsw(String psw) {return psw.length() >= 6 && psw.length() <= 32;}
}
