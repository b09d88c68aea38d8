/*
 * Builds the logout panel's view tree: an outer FrameLayout holds a RelativeLayout content root
 * with a background image, and inside it sit a centered image frame and a logout button placed
 * beneath that frame. createView assigns the inherited btnFrame and btnLogout fields and returns
 * the outer frame. Every size is a dp constant converted to pixels with DpUtils.dpToPx and the
 * context passed in.
 */
package com.welvaren.customui.slsm.logout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.init.resource.InitStarter;
import com.welvaren.base.plugin.base.login.view.logout.base.BaseLogoutView;
import com.welvaren.base.plugin.base.utils.DpUtils;

public class SlsmLogoutView extends BaseLogoutView {
  /**
   * Sizes in dp for the outer frame, the content root, the image frame and the logout button, in
   * that order.
   */
  private static int VIEW_LOGOUT_BG_WIDTH = 342;
  private static final int VIEW_LOGOUT_BG_HEIGHT = 344;
  private static int LAYOUT_CONTENT_ROOT_WIDTH = 334;
  private static final int LAYOUT_CONTENT_ROOT_HEIGHT = 324;
  private static int LAYOUT_CONTENT_WIDTH = 236;
  private static final int LAYOUT_CONTENT_HEIGHT = 136;
  private static int VIEW_BTN_LOGOUT_WIDTH = 248;
  private static final int VIEW_BTN_LOGOUT_HEIGHT = 36;
  private static final int ID_LAYOUT_CONTENT = 10401;
  private static final String LOGOUT_BTN_LOGOUT = "logout_btn_logout.png";
  private FrameLayout mParentLayout;
  private RelativeLayout mContentRootLayout;

  public SlsmLogoutView(Context pContext) {
    super(pContext);
  }

  @Override
  public ViewGroup createView(Context pContext, String imagePath) {
    this.mParentLayout = new FrameLayout(pContext);
    // The outer frame is 342x344dp against the 334x324dp root, so the root's top-and-centered
    // gravity leaves 4dp on each side and 20dp free below it.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DpUtils.dpToPx(pContext, VIEW_LOGOUT_BG_WIDTH), DpUtils.dpToPx(pContext, VIEW_LOGOUT_BG_HEIGHT));
    this.mParentLayout.setLayoutParams(params);
    this.mContentRootLayout = new RelativeLayout(pContext);
    FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(DpUtils.dpToPx(pContext, LAYOUT_CONTENT_ROOT_WIDTH), DpUtils.dpToPx(pContext, LAYOUT_CONTENT_ROOT_HEIGHT));
    rootParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    this.mParentLayout.addView(this.mContentRootLayout, rootParams);
    this.mContentRootLayout.setBackground(InitStarter.getDrawable("login_bg2.png"));
    this.btnFrame = new FrameLayout(pContext);
    // This id is the anchor that the logout button's BELOW rule refers to, so both must share the
    // same RelativeLayout parent.
    this.btnFrame.setId(ID_LAYOUT_CONTENT);
    RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(DpUtils.dpToPx(pContext, LAYOUT_CONTENT_WIDTH), DpUtils.dpToPx(pContext, LAYOUT_CONTENT_HEIGHT));
    // In the 324dp root, the 136dp frame's top lands at (324-136)/2 = 94dp.
    frameParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    this.mContentRootLayout.addView(this.btnFrame, frameParams);
    Drawable bg = null;
    // An empty path skips loading and goes straight to the default image, while a null path is not
    // equal to "" and is still passed to getDrawableFromPath.
    if(!"".equals(imagePath)) {
      bg = InitStarter.getDrawableFromPath(pContext, imagePath);
    }

    // Fall back to the default image when no custom one could be loaded
    this.btnFrame.setBackgroundDrawable(bg == null ? InitStarter.getDrawable("base_authlogout_img_default.png") : bg);
    this.btnLogout = new ImageView(pContext);
    RelativeLayout.LayoutParams logoutParams = new RelativeLayout.LayoutParams(DpUtils.dpToPx(pContext, VIEW_BTN_LOGOUT_WIDTH), DpUtils.dpToPx(pContext, VIEW_BTN_LOGOUT_HEIGHT));
    // Horizontal centering keeps the 248dp button aligned with the 236dp frame above it,
    // overhanging it by 6dp on each side.
    logoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    // With the 8dp margin, the button spans 238dp to 274dp, which still fits inside the 324dp root.
    logoutParams.addRule(RelativeLayout.BELOW, ID_LAYOUT_CONTENT);
    logoutParams.topMargin = DpUtils.dpToPx(pContext, 8.0F);
    this.mContentRootLayout.addView(this.btnLogout, logoutParams);
    this.btnLogout.setBackground(InitStarter.getDrawable(LOGOUT_BTN_LOGOUT));
    // After return, the inherited btnFrame and btnLogout fields still refer to the inner views
    // built here.
    return this.mParentLayout;
  }
}
