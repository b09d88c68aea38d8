/*
 * Drives the login dialogs the way a player would: views are found in the latest dialog's decor
 * view and clicked, against the test server set up in setUp. The game listener copies each answer
 * into fields. Helpers that start an action reset code to null first and await polls until it is
 * set again, so each assertion reads the newest answer. Views are picked by fixed ids or by
 * position among the visible EditTexts, TextViews and clickable ImageViews, so a change in layout
 * order moves what the helpers click.
 */
package com.welvaren.base.plugin.base.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvaren.TestEnv;
import com.welvaren.base.plugin.base.login.data.model.EmailUser;
import com.welvaren.base.plugin.base.thirdlogin.ThirdLoginConfigManager;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    /**
     * Password given to every account these tests register or bind.
     */
    private static final String PSW = "secret123";
    /**
     * Label of the register tab, matched by tab against the visible TextViews.
     */
    private static final String REG_TAB = "\u6703\u54e1\u8a3b\u518a";
    private Activity act;
    private BaseLoginAdapterImpl sdk;
    /**
     * Boxed so null can mean "no answer since the last reset".
     */
    private Integer code;
    private SsjjHaiWaiParams answer;
    private String msg;
    /**
     * Records the SDK's answer to the game; await and the assertions read these fields.
     */
    private final SsjjHaiWaiListener game = (c, m, p) -> {
        code = c;
        msg = m;
        answer = p;
    };

    @Before
    public void setUp() {
        act = TestEnv.startSdk();
        // The adapter is a singleton, so saved accounts and sessions can carry over from earlier
        // tests.
        sdk = BaseLoginAdapterImpl.getInstance();
    }

    @Test // register tab then login with the typed name: same account, answered to the game, saved with its password
    public void emailRegisterThenLogin() {
        String mail = mail();
        SsjjHaiWaiParams p = register(mail);
        assertEquals(0, (int) code);
        assertEquals(mail, p.getStringParam("userName"));
        String uid = p.getStringParam("uid");
        assertFalse(uid.isEmpty() || p.getStringParam("token").isEmpty());
        sdk.loadSavedData();
        assertEquals(mail, sdk.getEmailUserList().get(0).userName);
        assertEquals(PSW, sdk.getEmailUserList().get(0).password);
        toLogin();
        // Spaces around the name still log into the same uid and give back the bare address, so
        // the typed name is trimmed.
        submit(" " + mail + " ", PSW);
        p = await();
        assertEquals(0, (int) code);
        assertEquals(uid, p.getStringParam("uid"));
        assertEquals(mail, p.getStringParam("userName"));
    }

    @Test // wrong password, then a taken email on register: server message toasted, password cleared, no answer
    public void wrongPassword() {
        String mail = mail();
        register(mail);
        toLogin();
        submit(mail, "wrong-pass");
        toast("Wrong password");
        // Registering the same address again must fail the same way as the wrong password: toast,
        // cleared password, no answer.
        tab(REG_TAB);
        submit(mail, PSW);
        toast("This email is already registered");
    }

    @Test // guest login; login() again shows the temp welcome-back; continue logs the same guest in by token
    public void guestThenContinue() {
        SsjjHaiWaiParams p = guest();
        String uid = p.getStringParam("uid");
        String token = p.getStringParam("token");
        assertEquals("guest_" + uid, p.getStringParam("userName"));
        open();
        assertTrue(shown(10207));
        assertTrue(texts().contains("guest_" + uid));
        // The last clickable image of the welcome-back view continues as the saved guest.
        button(-1).performClick();
        p = await();
        assertEquals(0, (int) code);
        assertEquals(uid, p.getStringParam("uid"));
        assertEquals("guest_" + uid, p.getStringParam("userName"));
        // A different token shows the token login issued a fresh one for the same uid.
        assertNotEquals(token, p.getStringParam("token"));
    }

    @Test // welcome-back switch closes it and opens the login view, the game not answered yet
    public void switchAccount() {
        guest();
        open();
        Dialog welBack = ShadowDialog.getLatestDialog();
        // The first clickable image switches account instead of continuing.
        button(0).performClick();
        settle();
        assertFalse(welBack.isShowing());
        assertTrue(shown(10103));
        // Still null because switching only changes screens and answers nothing to the game.
        assertNull(code);
    }

    @Test // back on the login screen closes it and answers the game code 1 "cancel"
    public void backCancels() {
        open();
        assertTrue(shown(10103));
        Dialog login = ShadowDialog.getLatestDialog();
        login.onBackPressed();
        await();
        assertFalse(login.isShowing());
        assertEquals(1, (int) code);
        assertEquals("cancel", msg);
    }

    @Test // bind a guest by email: temp-bind view, email row, bind-register screen; same uid now named by the email
    public void bindGuestByEmail() {
        String uid = guest().getStringParam("uid");
        // Reset so await waits for the bind answer rather than returning the guest login's.
        code = null;
        sdk.showBindView(act, game);
        settle();
        ListView rows = (ListView) root().findViewById(10207);
        // List rows exist only after layout, so the test waits for a child before clicking the
        // email row.
        TestEnv.waitFor(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        settle();
        String mail = mail();
        submit(mail, PSW);
        SsjjHaiWaiParams p = await();
        assertEquals(0, (int) code);
        assertEquals(uid, p.getStringParam("uid"));
        assertEquals(mail, p.getStringParam("userName"));
        assertFalse(sdk.getUserInfo().isGuest);
        open();
        // Once bound, login no longer shows the guest view and lists the email instead.
        assertFalse(shown(10207));
        assertTrue(texts().contains(mail));
    }

    @Test // the VK button signs in at the platform, then at the server: code 0, user named vk_<uid>
    public void vkLogin() {
        // VK being enabled comes from the game config, so the test waits for it before opening the
        // dialog.
        TestEnv.waitFor(() -> ThirdLoginConfigManager.getInstance().isLoginTypeEnabled("vk"));
        open();
        check();
        // In row 10106 the second child is the VK button; guest uses the last child of the same
        // row.
        View vk = ((ViewGroup) root().findViewById(10106)).getChildAt(1);
        assertTrue(vk.isShown());
        vk.performClick();
        SsjjHaiWaiParams p = await();
        assertEquals(0, (int) code);
        assertEquals("vk_" + p.getStringParam("uid"), p.getStringParam("userName"));
        assertFalse(p.getStringParam("token").isEmpty());
    }

    @Test // drop-down row delete, confirmed: the account leaves the list and the store
    public void deleteSavedAccount() {
        String mail = mail();
        register(mail);
        toLogin();
        // The first EditText's parent is the name bar, and its last child opens the saved-account
        // drop-down.
        ViewGroup bar = (ViewGroup) all(EditText.class).get(0).getParent();
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        settle();
        ListView users = all(ListView.class).get(0);
        TestEnv.waitFor(() -> users.getChildCount() > 0);
        ((ViewGroup) users.getChildAt(0)).getChildAt(1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waiting on the in-memory list, then reloading from storage, shows the delete was also
        // persisted.
        TestEnv.waitFor(() -> !saved(mail));
        sdk.loadSavedData();
        assertFalse(saved(mail));
    }

    @Test // the logout view's button ends the session at the server, answers 0; the next login() opens the login view
    public void logout() {
        String token = guest().getStringParam("token");
        code = null;
        sdk.logout(act, game);
        settle();
        button(0).performClick();
        await();
        assertEquals(0, (int) code);
        List<Map<String, String>> calls = TestEnv.server().requests("/service/user/logout");
        // The logout request carried the token of the guest session it ended.
        assertEquals(token, calls.get(calls.size() - 1).get("token"));
        sdk.loadSavedData();
        open();
        assertTrue(shown(10103));
    }

    private static String mail() {
        // nanoTime gives each call a new address, so registration never meets an account made by
        // an earlier test.
        return "u" + System.nanoTime() + "@example.com";
    }

    private View root() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private boolean shown(int id) {
        View v = root().findViewById(id);
        // False when the id is absent or the view or any ancestor is hidden.
        return v != null && v.isShown();
    }

    private <T extends View> List<T> all(Class<T> type) {
        List<T> out = new ArrayList<>();
        for (View v : TestEnv.views(root())) {
            // Only visible views count, so indexes such as get(0) and get(1) refer to what the
            // current screen shows.
            if (type.isInstance(v) && v.isShown()) {
                out.add(type.cast(v));
            }
        }
        return out;
    }

    private List<String> texts() {
        List<String> out = new ArrayList<>();
        for (TextView t : all(TextView.class)) {
            out.add(t.getText().toString());
        }
        return out;
    }

    // clickable images of the welcome-back / logout view, i < 0 counts from the end
    private ImageView button(int i) {
        List<ImageView> b = new ArrayList<>();
        for (ImageView v : all(ImageView.class)) {
            if (v.hasOnClickListeners()) {
                b.add(v);
            }
        }
        // Example: with three buttons, i = -1 picks index 2, the last.
        return b.get(i < 0 ? b.size() + i : i);
    }

    private void settle() {
        // Waits only for the newest dialog to be showing; it cannot tell whether that dialog is a
        // new one.
        TestEnv.waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
    }

    private void open() {
        code = null;
        sdk.login(act, game);
        settle();
    }

    private void toLogin() {
        open();
        // With a saved account, login opens the welcome-back view, and its first button switches
        // to the login view.
        button(0).performClick();
        settle();
    }

    private void check() {
        CheckBox cb = (CheckBox) root().findViewById(10104);
        // Clicks only when unticked, since a second click would untick it.
        if (!cb.isChecked()) {
            cb.performClick();
        }
    }

    private void tab(String text) {
        check();
        for (TextView t : all(TextView.class)) {
            if (text.contentEquals(t.getText())) {
                t.performClick();
                return;
            }
        }
        // Fails with the label when no visible TextView matches it.
        fail(text);
    }

    private void submit(String user, String psw) {
        check();
        List<EditText> e = all(EditText.class);
        // First visible EditText takes the name, the second the password.
        e.get(0).setText(user);
        e.get(1).setText(psw);
        // Reset before the click so await and toast see only this submission's answer.
        code = null;
        // The same id that shown uses to detect the login screen is clicked here to submit.
        root().findViewById(10103).performClick();
    }

    private SsjjHaiWaiParams register(String mail) {
        open();
        tab(REG_TAB);
        submit(mail, PSW);
        return await();
    }

    private SsjjHaiWaiParams guest() {
        open();
        check();
        ViewGroup row = (ViewGroup) root().findViewById(10106);
        // The last child of row 10106 is the guest button.
        row.getChildAt(row.getChildCount() - 1).performClick();
        return await();
    }

    private SsjjHaiWaiParams await() {
        TestEnv.waitFor(() -> code != null);
        // Returns whatever params came with the answer, which may be null on a failure.
        return answer;
    }

    private void toast(String msg) {
        TestEnv.waitFor(() -> msg.equals(ShadowToast.getTextOfLatestToast()));
        // A failed submit must clear the password field and leave the game unanswered.
        assertEquals("", all(EditText.class).get(1).getText().toString());
        assertNull(code);
    }

    private boolean saved(String mail) {
        for (EmailUser u : sdk.getEmailUserList()) {
            if (u.userName.equals(mail)) {
                return true;
            }
        }
        return false;
    }
}
