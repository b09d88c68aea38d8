/*
 * Builds the "welcome back" login page out of views created once in code, and fills them in again
 * for one of three layouts whenever the base class asks for a page. initView creates every widget
 * a single time. Each show...Real method first detaches all of them through clearViews, resizes
 * and re-skins parentLayout, then adds the needed widgets with new RelativeLayout rules. Taps on
 * the switch and continue images, and on rows of the bind-type list, become LoginUiActions passed
 * to mViewListener. The list rows come from BindTypeAdapter, which rebuilds the static icon and
 * label lists from ThirdLoginConfigManager each time it binds a row.
 */
package com.welvaren.customui.slsm.welback;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.thirdlogin.ThirdLoginConfigManager;
import com.welvaren.base.plugin.base.init.resource.InitMessageHelper;
import com.welvaren.base.plugin.base.init.resource.InitStarter;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.action.LoginUiActions;
import com.welvaren.base.plugin.base.login.view.welback.common.BaseWelBackView;
import com.welvaren.base.plugin.base.utils.DpUtils;
import com.welvaren.base.plugin.base.utils.DrawableUtils;
import com.welvaren.customui.slsm.SlsmLoginUiConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 【自动登录】页面
 * 
 */
public class SlsmWelBackView extends BaseWelBackView {
	
	/**
	 * Sizes here and below are in dp and go through dpToPx only when layout params are built.
	 */
	private final static int VIEW_IV_AVATAR_WIDTH = 48;
	private final static int VIEW_IV_AVATAR_HEIGHT = 48;
	private final static int VIEW_BTN_SWITCH_WIDTH = 68;
	private final static int VIEW_BTN_SWITCH_HEIGHT = 22;
	private final static int VIEW_USER_NAME_WIDTH = 96;
	
	/**
	 * Each list row is 40dp tall (see ListItem), so the 120dp bind-way list shows three rows
	 * before it needs to scroll.
	 */
	private final static int LAYOUT_CONTENT_ROOT_HEIGHT = 344;
	private final static int LAYOUT_WELBACK_BG_HEIGHT = 356;
	private final static int LAYOUT_CONTENT_ROOT2_HEIGHT = 232; 
	private final static int LAYOUT_WELBACK_BG2_HEIGHT = 252;
	private final static int LAYOUT_BINDWAY_HEIGHT = 120;
	private static int LAYOUT_CONTENT_ROOT_WIDTH = 218;
	private static int LAYOUT_WELBACK_BG_WIDTH = 318;
	private static int LAYOUT_CONTENT_ROOT2_WIDTH = 232; 
	private static int LAYOUT_WELBACK_BG2_WIDTH = 318;
	
	private RelativeLayout mContentRootLayout;
	private GridLayout mLayoutLoginWay;
	private ListView mListBindType;
	private TextView mTvWelback;
	private TextView mTvUserName;
	private TextView mTvHint;
	private RelativeLayout mLayoutItem; 
	private RelativeLayout mContentLayout;
	private ImageView mIvAvatar;
	private ImageView mIvSwitch;
	private ImageView mIvClose,mIvConfirm;
	private List<String[]> mLoginWayList;
	private View mDivider;
	/**
	 * The click handler matches these against the icon file name with contains(), not equals().
	 * For example "binding_without_4399.png" matches TYPE_BIND_EMAIL.
	 */
	private final static String TYPE_BIND_FB = "facebook";
	private final static String TYPE_BIND_EMAIL = "4399";
	private final static String TYPE_BIND_GP = "google";
	private final static String TYPE_BIND_APPLE = "apple";
	private final static String TYPE_BIND_VK = "vk";
	private final static String TYPE_BIND_HW = "hw";
	/**
	 * Both lists are static, so every instance of this view shares them. They are rebuilt on every
	 * BindTypeAdapter.getView call.
	 */
	private static ArrayList<String> sBindIconList;
	private static ArrayList<String> sBindNameList;
	/**
	 * Fixed ids, so that RelativeLayout rules such as BELOW and ALIGN_LEFT can refer to sibling
	 * views.
	 */
	private final static int ID_LAYOUT_CONTENT = 10201;
	private final static int ID_IV_AVATAR = 10202;
	private final static int ID_TV_WELBACK = 10203;
	private final static int ID_TV_USERNAME = 10204;
	private final static int ID_V_DIVIDER = 10205;
	private final static int ID_TV_HINT = 10206;
	private final static int ID_LV_BIND_WAY = 10207;
	private final static String WELBACK_BTN_SWITCH = "welback_btn_switch.png";
	private final static String WELBACK_BTN_CONTINUE = "welback_btn_continue.png";
	/**
	 * Scratch fields. Every use assigns a new object, because a child keeps the params it was
	 * added with, and changing an earlier object would move a view already placed.
	 */
	private FrameLayout.LayoutParams mFrameParams;
    private RelativeLayout.LayoutParams mRelativeParams;
    private LinearLayout.LayoutParams mLinearParams;
	
	public SlsmWelBackView(Context context) {
		super(context);
	}

	/**
	 * Creates each widget once and sets its fixed look and listeners. Placement is left to the
	 * show methods, which may run many times on these same instances.
	 */
	@Override
	public void initView(Context context) {
		mContentRootLayout = new RelativeLayout(context);
		
		//ContentLayout
		mContentLayout = new RelativeLayout(context);
		mContentLayout.setId(ID_LAYOUT_CONTENT);
		
		//第一排：头像+WelBack
		mIvAvatar = new ImageView(context);
		mIvAvatar.setId(ID_IV_AVATAR);
		mIvAvatar.setImageDrawable(InitStarter.getDrawable("base_login_user.png"));
		
		mTvWelback = new TextView(context);
		mTvWelback.setId(ID_TV_WELBACK);
		mTvWelback.setText(InitMessageHelper.getMessage("歡迎回來"));
		mTvWelback.setTextColor(Color.parseColor("#FF48230B"));
		// The dpToPx result is applied as pixels without being scaled a second time.
		mTvWelback.setTextSize(TypedValue.COMPLEX_UNIT_PX,dpToPx(8));
		
		//第二排：用户名+切换
		mTvUserName = new TextView(context);
		mTvUserName.setId(ID_TV_USERNAME);
		// Together with the 96dp width set at layout time, this keeps a long user name on one line
		// and cuts it off with an ellipsis.
		mTvUserName.setSingleLine();
		mTvUserName.setEllipsize(TextUtils.TruncateAt.END);
		mTvUserName.setTextColor(Color.parseColor("#FF48230B"));
		mTvUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX,dpToPx(10));
		
		//分隔线
		mDivider = new View(context);
		mDivider.setId(ID_V_DIVIDER);
		mDivider.setBackgroundColor(Color.parseColor("#FF2F514C"));
		
		mTvHint = new TextView(context);
		mTvHint.setId(ID_TV_HINT);
		mTvHint.setText(InitMessageHelper.getMessage("綁定帳號可以保護您的遊戲數據不會丟失"));
		mTvHint.setTextColor(Color.parseColor("#FF2F514C"));
		mTvHint.setTextSize(TypedValue.COMPLEX_UNIT_PX,dpToPx(10));
		
		mIvSwitch = new ImageView(context);
		mIvSwitch.setImageDrawable(InitStarter.getDrawable(WELBACK_BTN_SWITCH));
		mIvSwitch.setOnClickListener(mOnClickListener);
		
		mListBindType = new ListView(context);
		// setVerticalScrollbarThumbDrawable exists only from API 29 (Q). Older devices keep the
		// default thumb.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			mListBindType.setVerticalScrollbarThumbDrawable(DrawableUtils.createGradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, "#FFE3A7", "#291D1B", 20));
		}
		mListBindType.setId(ID_LV_BIND_WAY);
		mListBindType.setAdapter(new BindTypeAdapter());
		// With a transparent divider and a zero cache colour hint, the rows show the page
		// background and no line between them, even while scrolling.
		mListBindType.setDivider(new ColorDrawable(0x00000000));//颜色为无色
		mListBindType.setCacheColorHint(0x00000000);//颜色为无色
		mListBindType.setFadingEdgeLength(0);
		// The scrollbar stays visible, which shows there are more rows when more than three logins
		// are listed.
		mListBindType.setScrollbarFadingEnabled(false);
		mListBindType.setVerticalScrollBarEnabled(true);
		mIvConfirm = new ImageView(context);
		mIvConfirm.setImageDrawable(InitStarter.getDrawable(WELBACK_BTN_CONTINUE));
		mIvConfirm.setOnClickListener(mOnClickListener);
	}

	/**
	 * Full layout: a 318x356dp background, with a 218x344dp column starting 80dp from the top. The
	 * column holds the welcome text, the user name with the switch image at the right, a divider,
	 * the hint, the 120dp bind list and the continue image.
	 */
	@Override
	protected void showTempWelBackViewReal() {
		// Must run first: addView on a view that still has a parent throws IllegalStateException,
		// and these widgets were added by the previous show call.
		clearViews();

		parentLayout.setBackground(InitStarter.getDrawable("login_bg.png"));
		mFrameParams = new FrameLayout.LayoutParams(dpToPx(LAYOUT_WELBACK_BG_WIDTH),  dpToPx(LAYOUT_WELBACK_BG_HEIGHT));
		parentLayout.setLayoutParams(mFrameParams);
		
		// The column is centred and pinned to the top. Every later view is placed inside it by id.
		mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(LAYOUT_CONTENT_ROOT_WIDTH), dpToPx(LAYOUT_CONTENT_ROOT_HEIGHT));
		mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mRelativeParams.topMargin = dpToPx(80);
		parentLayout.addView(mContentRootLayout, mRelativeParams);
		
		mRelativeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mContentRootLayout.addView(mTvWelback,mRelativeParams);
		
		// Fixed width, so the single-line ellipsis in initView takes effect.
		mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(VIEW_USER_NAME_WIDTH),LayoutParams.WRAP_CONTENT);
		mRelativeParams.addRule(RelativeLayout.BELOW,ID_TV_WELBACK);
		mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT,ID_TV_WELBACK);
		mRelativeParams.topMargin = dpToPx(4);
		mContentRootLayout.addView(mTvUserName,mRelativeParams);
		// Read from the login adapter on every show, so the page always shows the current user's
		// name.
		mTvUserName.setText(BaseLoginAdapterImpl.getInstance().getUserInfo().userName);
		
		// Spans vertically from the top of the welcome text to the bottom of the user name, pinned
		// 4dp from the right edge.
		mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(VIEW_BTN_SWITCH_WIDTH), dpToPx(VIEW_BTN_SWITCH_HEIGHT));
		mRelativeParams.addRule(RelativeLayout.ALIGN_TOP,ID_TV_WELBACK);
		mRelativeParams.addRule(RelativeLayout.ALIGN_BOTTOM,ID_TV_USERNAME);
		mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mRelativeParams.rightMargin = dpToPx(4);
		mContentRootLayout.addView(mIvSwitch,mRelativeParams);
		
		// A 1dp line across the full column width, 6dp under the user name.
		mRelativeParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(1));
		mRelativeParams.addRule(RelativeLayout.BELOW,ID_TV_USERNAME);
		mRelativeParams.topMargin = dpToPx(6);
		mContentRootLayout.addView(mDivider,mRelativeParams);
		
		mRelativeParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mRelativeParams.addRule(RelativeLayout.BELOW,ID_V_DIVIDER);
		mRelativeParams.topMargin = dpToPx(6);
		mContentRootLayout.addView(mTvHint,mRelativeParams);
		
		// The list height is fixed, so the continue button below it stays in the same place
		// however many login types are enabled.
		mRelativeParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(LAYOUT_BINDWAY_HEIGHT));
		mRelativeParams.addRule(RelativeLayout.BELOW,ID_TV_HINT);
		mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mRelativeParams.topMargin = dpToPx(8);
		mContentRootLayout.addView(mListBindType,mRelativeParams);
		
		// Width comes from the shared UI config; the height is fixed at 40dp.
		mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(SlsmLoginUiConfig.VIEW_MAIN_BTN_WIDTH), dpToPx(40));
		mRelativeParams.addRule(RelativeLayout.BELOW,ID_LV_BIND_WAY);
		mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mRelativeParams.topMargin = dpToPx(6);
		mContentRootLayout.addView(mIvConfirm,mRelativeParams);
	}

	/**
	 * Same geometry as showTempWelBackViewReal, but mIvSwitch is not added, so this page offers no
	 * account-switch action.
	 */
	@Override
	protected void showTempBindWelBackViewReal() {
		clearViews();

		parentLayout.setBackground(InitStarter.getDrawable("login_bg.png"));
		mFrameParams = new FrameLayout.LayoutParams(dpToPx(LAYOUT_WELBACK_BG_WIDTH),  dpToPx(LAYOUT_WELBACK_BG_HEIGHT));
		parentLayout.setLayoutParams(mFrameParams);
		
		mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(LAYOUT_CONTENT_ROOT_WIDTH), dpToPx(LAYOUT_CONTENT_ROOT_HEIGHT));
		mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mRelativeParams.topMargin = dpToPx(80);
		parentLayout.addView(mContentRootLayout, mRelativeParams);
		
		mRelativeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mContentRootLayout.addView(mTvWelback,mRelativeParams);
		
		mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(VIEW_USER_NAME_WIDTH),LayoutParams.WRAP_CONTENT);
		mRelativeParams.addRule(RelativeLayout.BELOW,ID_TV_WELBACK);
		mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT,ID_TV_WELBACK);
		mRelativeParams.topMargin = dpToPx(4);
		mContentRootLayout.addView(mTvUserName,mRelativeParams);
		mTvUserName.setText(BaseLoginAdapterImpl.getInstance().getUserInfo().userName);
		
		mRelativeParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(1));
		mRelativeParams.addRule(RelativeLayout.BELOW,ID_TV_USERNAME);
		mRelativeParams.topMargin = dpToPx(6);
		mContentRootLayout.addView(mDivider,mRelativeParams);
		
		mRelativeParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mRelativeParams.addRule(RelativeLayout.BELOW,ID_V_DIVIDER);
		mRelativeParams.topMargin = dpToPx(6);
		mContentRootLayout.addView(mTvHint,mRelativeParams);
		
		mRelativeParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(LAYOUT_BINDWAY_HEIGHT));
		mRelativeParams.addRule(RelativeLayout.BELOW,ID_TV_HINT);
		mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mRelativeParams.topMargin = dpToPx(8);
		mContentRootLayout.addView(mListBindType,mRelativeParams);
		
		mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(SlsmLoginUiConfig.VIEW_MAIN_BTN_WIDTH), dpToPx(40));
		mRelativeParams.addRule(RelativeLayout.BELOW,ID_LV_BIND_WAY);
		mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mRelativeParams.topMargin = dpToPx(6);
		mContentRootLayout.addView(mIvConfirm,mRelativeParams);
	}
	/**
	 * Compact layout: a 318x252dp background and a 232x232dp column 8dp from the top. It has an
	 * avatar row and the continue image, but no hint or bind list. Tracing the heights: avatar
	 * 72+48=120dp, divider 8+1=129dp, button 8+40=177dp, which fits in the 232dp column.
	 */
	@Override
	protected void showNormalWelBackViewReal() {
		clearViews();

		parentLayout.setBackground(InitStarter.getDrawable("login_bg2.png"));
		mFrameParams = new FrameLayout.LayoutParams(dpToPx(LAYOUT_WELBACK_BG2_WIDTH), dpToPx(LAYOUT_WELBACK_BG2_HEIGHT));
		parentLayout.setLayoutParams(mFrameParams);
		
		mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(LAYOUT_CONTENT_ROOT2_WIDTH), dpToPx(LAYOUT_CONTENT_ROOT2_HEIGHT));
		mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mRelativeParams.topMargin = dpToPx(8);
		parentLayout.addView(mContentRootLayout, mRelativeParams);
		
		// The avatar is the anchor for this layout: the welcome text sits to its right, and the
		// user name, switch image and divider are all placed relative to ID_IV_AVATAR.
		mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(VIEW_IV_AVATAR_WIDTH), dpToPx(VIEW_IV_AVATAR_HEIGHT));
		mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mRelativeParams.topMargin = dpToPx(72);
		mRelativeParams.leftMargin = dpToPx(8);
		mContentRootLayout.addView(mIvAvatar, mRelativeParams);
		
		mRelativeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mRelativeParams.addRule(RelativeLayout.ALIGN_TOP,ID_IV_AVATAR);
		mRelativeParams.addRule(RelativeLayout.RIGHT_OF,ID_IV_AVATAR);
		mRelativeParams.topMargin = dpToPx(10);
		mRelativeParams.leftMargin = dpToPx(4);
		mContentRootLayout.addView(mTvWelback,mRelativeParams);
		
		// The user name is aligned to the avatar's bottom, 10dp up, while the welcome text is 10dp
		// below its top. The two lines therefore frame the 48dp avatar.
		mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(VIEW_USER_NAME_WIDTH),LayoutParams.WRAP_CONTENT);
		mRelativeParams.addRule(RelativeLayout.ALIGN_BOTTOM,ID_IV_AVATAR);
		mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT,ID_TV_WELBACK);
		mRelativeParams.bottomMargin = dpToPx(10);
		mContentRootLayout.addView(mTvUserName,mRelativeParams);
		
		mTvUserName.setText(BaseLoginAdapterImpl.getInstance().getUserInfo().userName);
		
		mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(VIEW_BTN_SWITCH_WIDTH), dpToPx(VIEW_BTN_SWITCH_HEIGHT));
		mRelativeParams.addRule(RelativeLayout.ALIGN_TOP,ID_IV_AVATAR);
		mRelativeParams.addRule(RelativeLayout.ALIGN_BOTTOM,ID_IV_AVATAR);
		mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mRelativeParams.rightMargin = dpToPx(4);
		mContentRootLayout.addView(mIvSwitch,mRelativeParams);
		
		mRelativeParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(1));
		mRelativeParams.addRule(RelativeLayout.BELOW,ID_IV_AVATAR);
		mRelativeParams.topMargin = dpToPx(8);
		mContentRootLayout.addView(mDivider,mRelativeParams);
		
		// A full-width 40dp button with 8dp side margins, unlike the fixed-width button in the
		// other two layouts.
		mRelativeParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(40));
		mRelativeParams.addRule(RelativeLayout.BELOW,ID_V_DIVIDER);
		mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mRelativeParams.leftMargin = dpToPx(8);
		mRelativeParams.rightMargin = dpToPx(8);
		mRelativeParams.topMargin = dpToPx(8);
		mContentRootLayout.addView(mIvConfirm,mRelativeParams);
	}
	
	/**
	 * Empties all three containers so that each widget from initView is detached from whatever
	 * parent it had and can be added again.
	 */
	private void clearViews(){
		mContentLayout.removeAllViews();
		mContentRootLayout.removeAllViews();
		parentLayout.removeAllViews();
	}
	
	
	/**
	 * One listener shared by the image buttons. It tells them apart by reference and reports the
	 * matching action for the welcome-back page. Nothing happens if no view listener is set.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view == mIvSwitch) {//切换账号
				if (mViewListener != null) {
					mViewListener.onClick(LoginUiActions.getWelBackPage(), LoginUiActions.getSwitchAccountAction(), false, null);
				}
			}else if (view == mIvConfirm) {//点击继续
				if (mViewListener != null) {
					mViewListener.onClick(LoginUiActions.getWelBackPage(), LoginUiActions.getContinueAction(), false, null);
				}
			}
			else if (view == mIvClose) {
				if (mViewListener != null) {
					mViewListener.onClick(LoginUiActions.getWelBackPage(), LoginUiActions.getCloseAction(), false, null);
				}
			}

		}
	};
	
	
	
	/**
	 * Set on every list row. It works out which login was tapped from the icon file name that
	 * getView stored on the row's icon.
	 */
	private View.OnClickListener onClickListBindType = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// getView tags each row with its ListItem.
			ListItem listItem = (ListItem) v.getTag();
			if (listItem != null){
				// getView replaced ListItem's own tag with the icon file name. For example, the
				// Google row carries "google_binding.png": it skips the "4399" and "facebook"
				// checks and matches "google".
				String name = listItem.ivIcon.getTag().toString();
				if (name.contains(TYPE_BIND_EMAIL)) {//邮箱登录
					if (mViewListener != null) {
						mViewListener.onClick(LoginUiActions.getWelBackPage(), LoginUiActions.getEmailLoginAction(), false, null);
					}
				}else if(name.contains(TYPE_BIND_FB)){//facebook登录
					if (mViewListener != null) {
						mViewListener.onClick(LoginUiActions.getWelBackPage(), LoginUiActions.getFacebookLoginAction(), false, null);
					}
				}else if(name.contains(TYPE_BIND_GP)){//google登录
					if (mViewListener != null) {
						mViewListener.onClick(LoginUiActions.getWelBackPage(), LoginUiActions.getGoogleLoginAction(), false, null);
					}
				}
				else if(name.contains(TYPE_BIND_VK)){//vk登录
					if (mViewListener != null) {
						mViewListener.onClick(LoginUiActions.getWelBackPage(), LoginUiActions.getVkLoginAction(), false, null);
					}
				}
				else if(name.contains(TYPE_BIND_APPLE)){//apple登录
					if (mViewListener != null) {
						mViewListener.onClick(LoginUiActions.getWelBackPage(), LoginUiActions.getAppleLoginAction(), false, null);
					}
				}
				else if(name.contains(TYPE_BIND_HW)){//hw登录
					if (mViewListener != null) {
						mViewListener.onClick(LoginUiActions.getWelBackPage(), LoginUiActions.getHuaweiLoginAction(), false, null);
					}
				}
			}
		}
	};
	
	/**
	 * Supplies the bind-way rows: Email is always first, then each third-party login that
	 * ThirdLoginConfigManager reports as enabled.
	 */
	private class BindTypeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Until getView has run once, sBindIconList is null, so the count falls back to the
			// enabled third-party logins plus one for the always-present Email row. After that,
			// the size of the list built in getView is used.
			if (sBindIconList != null){
				return sBindIconList.size();
			}
			return ThirdLoginConfigManager.getInstance().getEnabledCount() + 1;
		}

		/**
		 * Items carry no data; a row's content comes only from the static lists, by position.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItem listItem;
			View layoutView = null;

			// Reuses a recycled row and its ListItem when the ListView provides one, and builds a
			// new row otherwise.
			if (convertView == null) {
				listItem = new ListItem(mListBindType.getContext());
				layoutView = listItem.layoutItem;
				layoutView.setTag(listItem);
			} else {
				listItem = (ListItem) convertView.getTag();
				layoutView = convertView;
			}
			// Rebuilt from the config on each call, so the static lists and getCount reflect the
			// current enabled set.
			sBindIconList = new ArrayList<String>();
			sBindNameList = new ArrayList<String>();
			String name = "";
			String bindNameStr = "";
		
			// The two lists must grow in lockstep, because the same index in sBindIconList (icon
			// file) and sBindNameList (label) describes one row. Email is always at index 0,
			// followed by the enabled logins in this fixed order.
			sBindIconList.add("binding_without_4399.png");
			sBindNameList.add(InitMessageHelper.getMessage("透過 Email 繼續"));
			if (ThirdLoginConfigManager.getInstance().isLoginTypeEnabled("facebook")) {
				sBindNameList.add(InitMessageHelper.getMessage("透過 Facebook 繼續"));
				sBindIconList.add("facebook_binding.png");
			}
			if (ThirdLoginConfigManager.getInstance().isLoginTypeEnabled("google")) {
				sBindNameList.add(InitMessageHelper.getMessage("透過 Google 繼續"));
				sBindIconList.add("google_binding.png");
			}
			if (ThirdLoginConfigManager.getInstance().isLoginTypeEnabled("vk")) {
				sBindNameList.add(InitMessageHelper.getMessage("透過 VK 繼續"));
				sBindIconList.add("vk_binding.png");
			}
			if (ThirdLoginConfigManager.getInstance().isLoginTypeEnabled("apple")) {
				sBindNameList.add(InitMessageHelper.getMessage("透過 Apple 繼續"));
				sBindIconList.add("apple_binding.png");
			}
			if (ThirdLoginConfigManager.getInstance().isLoginTypeEnabled("huawei")) {
				sBindNameList.add(InitMessageHelper.getMessage("透過 HuaWei 繼續"));
				sBindIconList.add("hw_binding.png");
			}
			
			// A position past the rebuilt list leaves the row's previous text and icon as they
			// were. For example, with Facebook and Google enabled there are 3 entries, and
			// position 2 becomes "google_binding.png" with the Google label.
			if (sBindIconList != null && position < sBindIconList.size()) {

				name = sBindIconList.get(position);
				bindNameStr = sBindNameList.get(position);
				listItem.tvTextName.setText(bindNameStr);
				listItem.ivIcon.setTag(name);
				listItem.ivIcon.setImageDrawable(InitStarter.getDrawable(name));
			}
			return layoutView;
		}
	}
	
	// 列表的item包含图标和名字
	private class ListItem {

		/**
		 * Holds one row's views: a 64dp label on the left, and a 124dp icon 8dp to its right,
		 * filling the 40dp row height.
		 */
		final TextView tvTextName;
		final ImageView ivIcon;
		final RelativeLayout layoutItem;
		RelativeLayout.LayoutParams paramsFrame;

		ListItem(Context cxt) {
			layoutItem = new RelativeLayout(cxt);
			// AbsListView params, since the row's parent is the ListView.
			layoutItem.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, DpUtils.dpToPx(cxt, 40)));
			layoutItem.setOnClickListener(onClickListBindType);
			// The outer field points at the most recently built row only. The two addView calls
			// below use it while it still refers to this row.
			mLayoutItem = layoutItem;
			
			TextView tvTextName = new TextView(cxt);
			// An id is needed so that the icon's RIGHT_OF rule can refer to the label.
			tvTextName.setId(1111111);
			this.tvTextName = tvTextName;
			paramsFrame = new RelativeLayout.LayoutParams(DpUtils.dpToPx(cxt, 64), LayoutParams.WRAP_CONTENT);
			paramsFrame.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			paramsFrame.addRule(RelativeLayout.CENTER_VERTICAL);
			tvTextName.setLayoutParams(paramsFrame);
			tvTextName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.dpToPx(cxt, 10));
			tvTextName.setTextColor(Color.parseColor("#FF48230B"));
			tvTextName.setGravity(Gravity.CENTER);
			mLayoutItem.addView(tvTextName, paramsFrame);

			ImageView iconName = new ImageView(cxt);
			paramsFrame = new RelativeLayout.LayoutParams(DpUtils.dpToPx(cxt, 124), LayoutParams.MATCH_PARENT);
			paramsFrame.leftMargin = DpUtils.dpToPx(cxt, 8);
			paramsFrame.addRule(RelativeLayout.RIGHT_OF, tvTextName.getId()); 
			iconName.setLayoutParams(paramsFrame);

			ivIcon = iconName;
			// Temporary: getView overwrites this tag with the icon file name that the click
			// handler reads.
			ivIcon.setTag(this);
			mLayoutItem.addView(ivIcon, paramsFrame);
		}
	}
}
