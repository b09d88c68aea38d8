/*
 * Fixed integer ids compared in the login flow's onClick. Welcome-back is page 2 and logout is
 * page 3; action ids start again at 1 on each page, so logout's action 1 equals switch account's 1
 * and only the page tells them apart.
 */
package com.welvaren.base.plugin.base.login.ui.action;

// Page and action ids of the welcome-back and logout views.
public class LoginUiActions {
    public static int getWelBackPage() { return 2; }
    public static int getSwitchAccountAction() { return 1; }
    public static int getContinueAction() { return 2; }
    public static int getCloseAction() { return 3; }
    public static int getEmailLoginAction() { return 4; }
    public static int getFacebookLoginAction() { return 5; }
    public static int getGoogleLoginAction() { return 6; }
    public static int getVkLoginAction() { return 7; }
    public static int getAppleLoginAction() { return 8; }
    public static int getHuaweiLoginAction() { return 9; }
    public static int getLogoutPage() { return 3; }
    public static int getLogoutAction() { return 1; }
}
