/*
 * Fixed ids for page 1 with actions 1 to 15. category() shares the value 1 with memberAgreement(),
 * so a handler must compare the page with category() and the action with the others separately.
 * The login flow has no branch for titleClick, loginTab or registerTab.
 */
package com.welvaren.base.plugin.base.login.ui.event;

// Page and action ids the login view reports to its OnViewListener.
public class LoginEvents {
    public static int category() { return 1; }
    public static int memberAgreement() { return 1; }
    public static int privacyAgreement() { return 2; }
    public static int titleClick() { return 3; }
    public static int back() { return 4; }
    public static int loginTab() { return 5; }
    public static int registerTab() { return 6; }
    public static int guest() { return 7; }
    public static int deleteUser() { return 8; }
    public static int emailLogin() { return 9; }
    public static int emailRegister() { return 10; }
    public static int facebookLogin() { return 11; }
    public static int googleLogin() { return 12; }
    public static int vkLogin() { return 13; }
    public static int appleLogin() { return 14; }
    public static int huaweiLogin() { return 15; }
}
