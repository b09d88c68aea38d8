/*
 * Runs the game's account flow as one shared instance. login, logout and showBindView record the
 * calling activity and listener, then open a screen in a single dialog, and each screen reports
 * its clicks back through onClick. onClick sorts clicks by page id into the login, welcome-back
 * and logout handlers. Each handler either switches screens, opens a web page, starts a platform
 * sign-in through ThirdSdkManager, or posts a call to the account server through account. Server
 * answers come back on the main thread to onAccountSuccess or onAccountFailed, which update
 * mUserInfo and the stored session, close the dialog and report to the game through answer.
 * loadSavedData fills mUserInfo; until it runs, login always opens the login view.
 */
package com.welvaren.base.plugin.base.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.welvaren.base.plugin.base.init.config.ConsentGuideConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ServerUrls;
import com.welvaren.base.plugin.base.login.data.model.EmailUser;
import com.welvaren.base.plugin.base.login.data.model.UserInfo;
import com.welvaren.base.plugin.base.login.ui.action.LoginUiActions;
import com.welvaren.base.plugin.base.login.ui.event.LoginEvents;
import com.welvaren.base.plugin.base.login.ui.listener.OnViewListener;
import com.welvaren.base.plugin.base.login.view.common.ViewFactory;
import com.welvaren.base.plugin.base.login.view.delegate.LoginViewDelegate;
import com.welvaren.base.plugin.base.login.view.logout.base.BaseLogoutView;
import com.welvaren.base.plugin.base.login.view.welback.common.BaseWelBackView;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.third.ThirdSdkManager;
import com.welvaren.utils.Ut;
import com.welvaren.utils.base.ResponseParser;
import com.welvaren.utils.base.sp.SPUtils;
import com.welvaren.utils.common.ResultParser;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpFailure;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * The login flow: opens the login, welcome-back and logout screens for the game, handles every
 * click they report, talks to the account server and answers the game's listener.
 */
public class BaseLoginAdapterImpl implements OnViewListener {
    private static final String TAG = "BaseLogin";
    /**
     * Keys in SPUtils storage: the saved email list as a JSON array string, the last session as a
     * JSON object string, and the install's device id.
     */
    private static final String KEY_USERS = "email_users";
    private static final String KEY_SESSION = "last_session";
    private static final String KEY_DEVICE = "device_id";

    // written by the login view with the name typed in
    public static String sCurrentUserName;
    /**
     * Created lazily by getInstance; all callers share this one object, so mActivity and mListener
     * belong to whichever login, logout or showBindView call came last.
     */
    private static BaseLoginAdapterImpl sInstance;

    /**
     * Network and platform callbacks post through this main-looper handler, so dialog, view and
     * toast work runs on the UI thread.
     */
    private final Handler mMain = new Handler(Looper.getMainLooper());
    /**
     * Kept newest first after a successful email call; getEmailUserList returns this same list
     * object.
     */
    private final List<EmailUser> mEmailUsers = new ArrayList<>();
    /**
     * The current session; an empty token means nobody is signed in, which makes login open the
     * login view.
     */
    private UserInfo mUserInfo = new UserInfo();
    private Activity mActivity;
    private SsjjHaiWaiListener mListener;
    /**
     * The one open screen dialog, or null; show and dismiss keep at most one alive.
     */
    private Dialog mDialog;
    /**
     * Set by openLogin and kept after the dialog closes; onLoginEvent and onAccountFailed read its
     * view, and the email-login branch of onWelBackEvent relies on openLogin having just replaced
     * it.
     */
    private LoginViewDelegate mLoginDelegate;

    /**
     * Synchronized so two threads making the first call cannot create two instances.
     */
    public static synchronized BaseLoginAdapterImpl getInstance() {
        if (sInstance == null) {
            sInstance = new BaseLoginAdapterImpl();
        }
        return sInstance;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public List<EmailUser> getEmailUserList() {
        return mEmailUsers;
    }

    // Saved session -> welcome-back (normal for email, temp for guest), else the login view.
    public void login(Activity a, SsjjHaiWaiListener l) {
        mActivity = a;
        mListener = l;
        // Only the token is checked: a stored uid or name without a token still leads to the login
        // view.
        if (Ut.isStringEmpty(mUserInfo.token)) {
            openLogin();
        } else {
            openWelBack(false);
        }
    }

    public void logout(Activity a, SsjjHaiWaiListener l) {
        mActivity = a;
        mListener = l;
        // The logout view's confirm click returns through onClick as the logout page and action,
        // which posts the logout call; a server success then clears the session.
        BaseLogoutView view = ViewFactory.getInstance().createLogoutView(a);
        view.setOnViewListener(this);
        show(view.buildView(""));
    }

    // The temp-bind welcome-back layout, for a guest only.
    public void showBindView(Activity a, SsjjHaiWaiListener l) {
        mActivity = a;
        mListener = l;
        // A non-guest gets code 1 at once and no screen opens.
        if (mUserInfo.isGuest) {
            openWelBack(true);
        } else {
            answer(1, "not a guest", null);
        }
    }

    // Reads the saved email accounts and the last session.
    public void loadSavedData() {
        // Cleared first so that a second call does not duplicate the accounts.
        mEmailUsers.clear();
        // A missing value defaults to an empty array; the null check in the loop also covers a
        // null result from the conversion.
        JSONArray users = Ut.transformStrToJsonArray(SPUtils.getInstance().getString(KEY_USERS, "[]"));
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject o = Ut.getJsonObject(users, i);
            mEmailUsers.add(new EmailUser(Ut.getJsonString(o, "userName", ""), Ut.getJsonString(o, "password", "")));
        }
        // Reset before parsing, so a missing or unparsable session leaves an empty UserInfo
        // instead of the previous one.
        mUserInfo = new UserInfo();
        String session = SPUtils.getInstance().getString(KEY_SESSION, "");
        if (Ut.isStringEmpty(session)) {
            return;
        }
        try {
            JSONObject o = new JSONObject(session);
            mUserInfo.uid = Ut.getJsonString(o, "uid", "");
            mUserInfo.userName = Ut.getJsonString(o, "userName", "");
            mUserInfo.token = Ut.getJsonString(o, "token", "");
            // optBoolean gives false when the field is absent.
            mUserInfo.isGuest = o.optBoolean("guest");
        } catch (JSONException e) {
            Ut.logBaseException(e);
        }
    }

    @Override
    public void onClick(int page, int action, boolean flag, SsjjHaiWaiParams params) {
        Ut.logBaseI(TAG, "page " + page + " action " + action);
        // Page ids are matched before action ids because action ids overlap between pages: action
        // 1 is the member agreement on page 1 but switch account on page 2.
        if (page == LoginEvents.category()) {
            onLoginEvent(action, params);
        } else if (page == LoginUiActions.getWelBackPage()) {
            onWelBackEvent(action);
        } else if (page == LoginUiActions.getLogoutPage() && action == LoginUiActions.getLogoutAction()) {
            // The logout call passes no EmailUser; onAccountSuccess recognises it by its URL.
            account(ServerUrls.sLogoutUrl, null, "token", mUserInfo.token);
        }
    }

    // Login view events; the tab and title clicks only get the log line above.
    private void onLoginEvent(int a, SsjjHaiWaiParams p) {
        // Both read the typed name and password; the EmailUser built here enters the saved list
        // only if the server call succeeds.
        if (a == LoginEvents.emailLogin() || a == LoginEvents.emailRegister()) {
            String name = p.getStringParam("userName");
            String psw = p.getStringParam("password");
            EmailUser user = new EmailUser(name, psw);
            if (a == LoginEvents.emailLogin()) {
                account(ServerUrls.sLoginUrl, user, "email", name, "password", psw);
            } else if (mLoginDelegate.getView().getType() == 3) {
                // bind-register screen: the guest account gets this email
                account(ServerUrls.sBindUrl, user, "token", mUserInfo.token, "type", "email", "email", name, "password", psw);
            } else {
                // A plain register keeps no link to the guest token.
                account(ServerUrls.sRegisterUrl, user, "email", name, "password", psw);
            }
        } else if (a == LoginEvents.memberAgreement()) {
            openUrl(ServerUrls.sMemberAgreementUrl);
        } else if (a == LoginEvents.privacyAgreement()) {
            // A privacy link from ConsentGuideConfig takes precedence; an empty one falls back to
            // the server's default page.
            String url = ConsentGuideConfig.getInstance().getRePUrl();
            openUrl(Ut.isStringEmpty(url) ? ServerUrls.sPrivacyAgreementUrl : url);
        } else if (a == LoginEvents.guest()) {
            // Guest login sends only the per-install id from deviceId.
            account(ServerUrls.sGuestLoginUrl, null, "device_id", deviceId());
        } else if (a == LoginEvents.back()) {
            // Back always opens the temp-bind welcome-back layout, whether or not the session is a
            // guest.
            openWelBack(true);
        } else if (a == LoginEvents.deleteUser()) {
            // Every entry with that name is removed, and the list is stored again at once.
            removeUser(((EmailUser) p.getObjParam("deleteUser")).userName);
            saveUsers();
        } else {
            // An action that matches none of the five platform ids maps to null and does nothing.
            String platform = platform(a, LoginEvents.facebookLogin(), LoginEvents.googleLogin(), LoginEvents.vkLogin(),
                    LoginEvents.appleLogin(), LoginEvents.huaweiLogin());
            if (platform != null) {
                // From the login view a platform sign-in is always a plain login, never a bind.
                thirdLogin(platform, false);
            }
        }
    }

    // Welcome-back events; its bind rows are shown to a guest only, and then they bind.
    private void onWelBackEvent(int a) {
        if (a == LoginUiActions.getContinueAction()) {
            // Continue checks the saved token at the server; a failure there clears the session
            // and opens the login view.
            account(ServerUrls.sTokenLoginUrl, null, "token", mUserInfo.token);
        } else if (a == LoginUiActions.getSwitchAccountAction()) {
            openLogin();
        } else if (a == LoginUiActions.getCloseAction()) {
            // Dismissed directly rather than cancelled, so the dialog's cancel listener does not
            // send a second "cancel".
            dismiss();
            answer(1, "cancel", null);
        } else if (a == LoginUiActions.getEmailLoginAction()) {
            // openLogin replaces mLoginDelegate first, so for a guest showBindRegView acts on the
            // newly opened view.
            openLogin();
            if (mUserInfo.isGuest) {
                mLoginDelegate.getView().showBindRegView();
            }
        } else {
            String platform = platform(a, LoginUiActions.getFacebookLoginAction(), LoginUiActions.getGoogleLoginAction(),
                    LoginUiActions.getVkLoginAction(), LoginUiActions.getAppleLoginAction(), LoginUiActions.getHuaweiLoginAction());
            if (platform != null) {
                // A guest binds the platform id to the current token; anyone else logs in with it.
                thirdLogin(platform, mUserInfo.isGuest);
            }
        }
    }

    /**
     * Compares the action with the five given ids in order; each page passes its own ids, so
     * action 12 on the login page and action 6 on welcome-back both give "google".
     */
    private static String platform(int a, int fb, int google, int vk, int apple, int huawei) {
        return a == fb ? "facebook" : a == google ? "google" : a == vk ? "vk" : a == apple ? "apple" : a == huawei ? "huawei" : null;
    }

    // Signs in at the platform, then logs in (or binds the guest) at the server with its id.
    private void thirdLogin(final String platform, final boolean bind) {
        ThirdSdkManager.login(mActivity, platform, (code, msg, params) -> {
            // Any non-zero code only shows the platform's message; no answer reaches the game.
            if (code != 0) {
                toast(msg);
                return;
            }
            String thirdId = params.getStringParam("third_id");
            if (bind) {
                account(ServerUrls.sBindUrl, null, "token", mUserInfo.token, "type", platform, "third_id", thirdId);
            } else {
                account(ServerUrls.sThirdLoginUrl, null, "type", platform, "third_id", thirdId);
            }
        });
    }

    /**
     * Posts one account call (params as name/value pairs plus the common params) and handles its
     * answer on the main thread. user: the email account to save on success, or null.
     */
    private void account(final String url, final EmailUser user, String... kv) {
        // Common params take the current time in whole seconds, e.g. 1700000123456 ms becomes
        // "1700000123".
        HttpRequest.Builder builder = new HttpRequest.Builder().url(url).method(HttpRequest.Method.POST)
                .params(AppInfo.getInstance().getCommonParams(String.valueOf(System.currentTimeMillis() / 1000)));
        // Pairs are read two at a time; an odd trailing key has no value and is skipped.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            builder.addParam(kv[i], kv[i + 1]);
        }
        HttpHelper.getInstance().request(builder.build(), new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse r) {
                // ResponseParser splits the body into success data, a server-side failure with its
                // JSON, or an exception.
                ResponseParser.parse(r.getBody(), new ResponseParser.ParseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // Posted because the handler closes dialogs and opens views, which must
                        // happen on the main thread.
                        mMain.post(() -> onAccountSuccess(url, data, user));
                    }

                    @Override
                    public void onFailed(String originData, JSONObject json) {
                        mMain.post(() -> onAccountFailed(url, ResultParser.getMessage(json)));
                    }

                    @Override
                    public void onException(Exception e) {
                        // A parse exception only logs and toasts; neither the screen nor the game
                        // listener is told.
                        Ut.logBaseException(e);
                        toast(e.getMessage());
                    }
                });
            }

            @Override
            public void onFailure(HttpFailure f) {
                // A transport failure is handled like a parse exception: log and toast only.
                Ut.logBaseE(TAG, url + " failed: " + f.getErrorCode() + " " + f.getMessage());
                toast(f.getMessage());
            }
        });
    }

    private void onAccountSuccess(String url, JSONObject data, EmailUser user) {
        // The URL is compared by string equality with the logout URL; a success stores an empty
        // session, closes the dialog and answers code 0.
        if (url.equals(ServerUrls.sLogoutUrl)) {
            saveSession(new UserInfo());
            dismiss();
            answer(0, "logout", null);
            return;
        }
        UserInfo info = new UserInfo();
        info.uid = Ut.getJsonString(data, "uid", "");
        info.userName = Ut.getJsonString(data, "user_name", "");
        info.token = Ut.getJsonString(data, "token", "");
        // is_guest arrives as a string; only "1" marks a guest, and a missing field counts as "0".
        info.isGuest = "1".equals(Ut.getJsonString(data, "is_guest", "0"));
        // Only email login, register and bind-register pass a user; guest, token and platform
        // calls pass null and leave the list untouched.
        if (user != null) {
            // newest first, one entry per name
            removeUser(user.userName);
            mEmailUsers.add(0, user);
            saveUsers();
        }
        // The session is stored before the dialog closes and the game hears code 0 with uid,
        // userName and token; isGuest is not passed on.
        saveSession(info);
        dismiss();
        SsjjHaiWaiParams p = new SsjjHaiWaiParams();
        p.add("uid", info.uid);
        p.add("userName", info.userName);
        p.add("token", info.token);
        answer(0, "success", p);
    }

    private void onAccountFailed(String url, String msg) {
        // Already on the main thread, so the toast is shown directly rather than through toast().
        Ut.toastMsg(mActivity, msg);
        if (url.equals(ServerUrls.sTokenLoginUrl)) {
            // the saved session is no longer valid
            saveSession(new UserInfo());
            openLogin();
        } else if (mLoginDelegate != null) {
            mLoginDelegate.getView().clearPassword();
        }
    }

    // An empty UserInfo clears the saved session.
    private void saveSession(UserInfo info) {
        mUserInfo = info;
        String value = "";
        // Without a token the stored value stays "", so the next loadSavedData finds no session.
        if (!Ut.isStringEmpty(info.token)) {
            try {
                value = new JSONObject().put("uid", info.uid).put("userName", info.userName)
                        .put("token", info.token).put("guest", info.isGuest).toString();
            } catch (JSONException e) {
                Ut.logBaseException(e);
            }
        }
        SPUtils.getInstance().putString(KEY_SESSION, value);
    }

    private void removeUser(String name) {
        for (Iterator<EmailUser> it = mEmailUsers.iterator(); it.hasNext(); ) {
            // Removing through the iterator drops every entry with the name, not only the first;
            // names match exactly, case included.
            if (it.next().userName.equals(name)) {
                it.remove();
            }
        }
    }

    private void saveUsers() {
        // Rewrites the whole stored list from mEmailUsers in its current order.
        JSONArray users = new JSONArray();
        for (EmailUser u : mEmailUsers) {
            JSONObject o = new JSONObject();
            Ut.putJsonString(o, "userName", u.userName);
            Ut.putJsonString(o, "password", u.password);
            users.put(o);
        }
        SPUtils.getInstance().putString(KEY_USERS, Ut.transformJsonArrayToStr(users));
    }

    // A UUID made once per install.
    private String deviceId() {
        String id = SPUtils.getInstance().getString(KEY_DEVICE, "");
        // Made on first use and stored, so later calls and later launches reuse the same id while
        // the stored value remains.
        if (Ut.isStringEmpty(id)) {
            id = UUID.randomUUID().toString();
            SPUtils.getInstance().putString(KEY_DEVICE, id);
        }
        return id;
    }

    private void openUrl(String url) {
        // Needs mActivity from an earlier login, logout or showBindView call.
        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private void openLogin() {
        // A new delegate each time, so an older login view and its typed text are not reused.
        mLoginDelegate = new LoginViewDelegate(mActivity);
        mLoginDelegate.setViewListener(this);
        mLoginDelegate.setState(7);
        show(mLoginDelegate.getView().parentLayout);
    }

    // bind: the temp-bind layout; otherwise temp for a guest, normal for an email account.
    private void openWelBack(boolean bind) {
        BaseWelBackView view = ViewFactory.getInstance().createWelBackView(mActivity);
        view.setOnViewListener(this);
        if (bind) {
            view.showTempBindWelBackView();
        } else if (mUserInfo.isGuest) {
            view.showTempWelBackView();
        } else {
            view.showNormalWelBackView();
        }
        show(view.parentLayout);
    }

    // One dialog at a time: a FrameLayout holding the screen on a transparent window. The next
    // screen dismisses it; only the back key cancels it, and that answers the game "cancel".
    private void show(View content) {
        dismiss();
        FrameLayout box = new FrameLayout(mActivity);
        box.addView(content);
        mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(box);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnCancelListener(d -> answer(1, "cancel", null));
        mDialog.show();
    }

    private void dismiss() {
        // Nulling the field lets show call this first without touching an already closed dialog.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private void answer(int code, String msg, SsjjHaiWaiParams p) {
        // Without a listener the result is dropped; a null params becomes an empty
        // SsjjHaiWaiParams, so the game never receives null.
        if (mListener != null) {
            mListener.onCallback(code, msg, p == null ? new SsjjHaiWaiParams() : p);
        }
    }

    private void toast(final String msg) {
        // Posted so that it can be called from network or platform callbacks off the main thread.
        mMain.post(() -> Ut.toastMsg(mActivity, msg));
    }
}
