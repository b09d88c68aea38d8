/*
 * Robolectric tests that start the SDK the way the game does, build the login, welcome-back and
 * logout screens, click through them, and check both what is visible and what reaches the view
 * listener. Views are found by their images: find walks the view tree and compares each bitmap
 * with the asset as InitStarter loads it, text matches exact strings, and shown checks visibility
 * up to the screen's root. The rec listener appends each reported (page, action) pair to calls, so
 * the indexes into calls follow the order of the clicks that reported something.
 */
package com.welvaren.customui.slsm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvaren.TestEnv;
import com.welvaren.base.plugin.base.init.resource.InitStarter;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.action.LoginUiActions;
import com.welvaren.base.plugin.base.login.ui.event.LoginEvents;
import com.welvaren.base.plugin.base.login.ui.listener.OnViewListener;
import com.welvaren.base.plugin.base.login.view.common.ViewFactory;
import com.welvaren.base.plugin.base.login.view.delegate.LoginViewDelegate;
import com.welvaren.base.plugin.base.login.view.delegate.base.BaseLoginView;
import com.welvaren.base.plugin.base.login.view.logout.base.BaseLogoutView;
import com.welvaren.customui.slsm.login.SlsmLoginView;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.base.sp.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    /**
     * One entry per listener report, in arrival order; a click that is blocked adds nothing.
     */
    private final List<int[]> calls = new ArrayList<>();
    private SsjjHaiWaiParams last;
    /**
     * The flag argument is ignored, and last is overwritten on every report, so it only holds the
     * params of the newest report.
     */
    private final OnViewListener rec = (page, action, flag, p) -> {
        calls.add(new int[]{page, action});
        last = p;
    };

    // Tabs, enabled third-party buttons, protocol box blocking, typed and saved-account submits.
    @Test
    public void loginView() {
        Activity a = TestEnv.startSdk();
        // The saved account must be in prefs before loadSavedData reads it; without it the
        // drop-down list near the end would have no row 0 to click.
        SPUtils.getInstance().putString("email_users", "[{\"userName\":\"saved@x.com\",\"password\":\"pw123456\"}]");
        BaseLoginAdapterImpl.getInstance().loadSavedData();
        LoginViewDelegate d = new LoginViewDelegate(a);
        d.setViewListener(rec);
        d.setState(7);
        // The cast throws ClassCastException unless the delegate built the Slsm login view listed
        // in CustomConfigClassNames.
        SlsmLoginView v = (SlsmLoginView) d.getView();
        View root = v.parentLayout;
        View submit = find(root, "login_btn_login.png"), g = find(root, "google.png"), fb = find(root, "fb_logo.png"),
                vk = find(root, "vk_logo.png"), guest = find(root, "try.png");
        assertEquals(1, v.getType());
        assertTrue(shown(g, root) && shown(fb, root) && shown(vk, root) && shown(guest, root));
        assertFalse(shown(find(root, "apple_logo.png"), root) || shown(find(root, "hw_logo.png"), root));
        TextView reg = text(root, "會員註冊"), login = text(root, "會員登入");
        // The protocol checkbox is looked up by its fixed id.
        CheckBox box = root.findViewById(10104);
        // Name and password are padded with spaces; the asserts after the submit expect both to
        // arrive trimmed.
        v.inputBarUser.editText.setText("  a@b.com ");
        v.inputBarPsw.editText.setText(" secret1 ");
        assertFalse(box.isChecked());
        // With the protocol box unchecked, both the submit and the register tab are blocked: only
        // the toast appears, no report is recorded and the type stays 1.
        submit.performClick();
        reg.performClick();
        assertEquals("請先閱讀用戶協議和隱私協議，並將其選中", ShadowToast.getTextOfLatestToast());
        assertTrue(calls.isEmpty());
        assertEquals(1, v.getType());
        // Once the box is checked, the submit goes through and becomes calls[0] with the
        // email-login action.
        box.performClick();
        submit.performClick();
        assertArrayEquals(new int[]{LoginEvents.category(), LoginEvents.emailLogin()}, calls.get(0));
        assertEquals("a@b.com", last.getStringParam("userName"));
        assertEquals("secret1", last.getStringParam("password"));
        // The register tab switches the type to 2, swaps the submit image to the register one and
        // hides the third-party and guest buttons; the login tab brings them back.
        reg.performClick();
        assertEquals(2, v.getType());
        assertEquals(LoginEvents.registerTab(), calls.get(1)[1]);
        assertTrue(shown(submit, root) && same(submit.getBackground(), "login_btn_register.png"));
        assertFalse(shown(g, root) || shown(fb, root) || shown(vk, root) || shown(guest, root));
        login.performClick();
        assertEquals(1, v.getType());
        assertEquals(LoginEvents.loginTab(), calls.get(2)[1]);
        assertTrue(shown(fb, root) && same(submit.getBackground(), "login_btn_login.png"));
        // Picking row 0 of the saved-account list closes the list, fills in the name and shows
        // only the mask in the password field; the submit must still send the stored password, not
        // the mask.
        v.inputBarUser.dropButton.performClick();
        ListView list = (ListView) TestEnv.views(root).stream().filter(x -> x instanceof ListView).findFirst().get();
        assertTrue(shown(list, root));
        list.getAdapter().getView(0, null, list).performClick();
        assertFalse(shown(list, root));
        assertEquals("saved@x.com", v.inputBarUser.editText.getText().toString());
        assertEquals(BaseLoginView.PSW_MASK, v.inputBarPsw.editText.getText().toString());
        submit.performClick();
        assertEquals(LoginEvents.emailLogin(), calls.get(3)[1]);
        assertEquals("saved@x.com", last.getStringParam("userName"));
        assertEquals("pw123456", last.getStringParam("password"));
    }

    // A guest session shows the temp layout (bind list, hint), an email session the normal one; switch and continue act.
    @Test
    public void welcomeBackView() {
        Activity a = TestEnv.startSdk();
        // A guest session shows the bind list and hint but not the user icon, which is why find
        // returns null for it.
        View root = welBack(a, "guest_7", "tok-g", true);
        assertTrue(shown(text(root, "guest_7"), root) && shown(text(root, "綁定帳號可以保護您的遊戲數據不會丟失"), root));
        ListView list = (ListView) TestEnv.views(root).stream().filter(x -> x instanceof ListView).findFirst().get();
        assertTrue(shown(list, root));
        assertEquals(4, list.getAdapter().getCount());
        assertNull(find(root, "base_login_user.png"));
        View sw = find(root, "welback_btn_switch.png");
        assertTrue(shown(sw, root) && shown(find(root, "welback_btn_continue.png"), root));
        // Switch opens a new dialog, so getLatestDialog now returns the login screen containing
        // the register tab.
        sw.performClick();
        assertNotNull(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "會員註冊"));

        // The same activity is reused; welBack overwrites last_session, so this dialog shows an
        // email session.
        root = welBack(a, "e@x.com", "tok-e", false);
        assertTrue(shown(text(root, "e@x.com"), root) && shown(find(root, "base_login_user.png"), root));
        assertFalse(TestEnv.views(root).stream().anyMatch(x -> x instanceof ListView));
        assertNull(text(root, "綁定帳號可以保護您的遊戲數據不會丟失"));
        assertTrue(shown(find(root, "welback_btn_switch.png"), root));
        // Continue has to lead to a token_login request that carries the saved token; waitFor
        // fails the test if none arrives within 10 s.
        find(root, "welback_btn_continue.png").performClick();
        TestEnv.waitFor(() -> TestEnv.server().requests("/service/user/token_login").stream()
                .anyMatch(r -> "tok-e".equals(r.get("token"))));
    }

    // The logout view shows the default image and reports its button.
    @Test
    public void logoutView() {
        Activity a = TestEnv.startSdk();
        BaseLogoutView lv = ViewFactory.getInstance().createLogoutView(a);
        lv.setOnViewListener(rec);
        View root = lv.buildView("");
        assertTrue(shown(find(root, "base_authlogout_img_default.png"), root));
        find(root, "logout_btn_logout.png").performClick();
        assertArrayEquals(new int[]{LoginUiActions.getLogoutPage(), LoginUiActions.getLogoutAction()}, calls.get(0));
    }

    /**
     * Writes a session as JSON into last_session, reloads it and calls login with a no-op
     * listener; with a saved session, login has to show a dialog, whose decor view is returned.
     * Name and token go into the JSON unescaped, so they must not contain quotes.
     */
    private static View welBack(Activity a, String name, String token, boolean guest) {
        SPUtils.getInstance().putString("last_session",
                "{\"uid\":\"7\",\"userName\":\"" + name + "\",\"token\":\"" + token + "\",\"guest\":" + guest + "}");
        BaseLoginAdapterImpl.getInstance().loadSavedData();
        BaseLoginAdapterImpl.getInstance().login(a, (c, m, p) -> { });
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Climbs from v through its parents: false at the first view that is not VISIBLE, true on
     * reaching root. A null v, or a v outside root, gives false.
     */
    private static boolean shown(View v, View root) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getVisibility() != View.VISIBLE) {
                return false;
            }
            if (p == root) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares pixels with sameAs, so any view showing an identical image matches. If the asset
     * cannot be loaded, getDrawable returns null and getBitmap throws.
     */
    private static boolean same(Drawable d, String asset) {
        Bitmap want = ((BitmapDrawable) InitStarter.getDrawable(asset)).getBitmap();
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().sameAs(want);
    }

    /**
     * Returns the first match in pre-order (the view itself, then its children depth-first),
     * checking the background first and then an ImageView's drawable; null means absent.
     */
    private static View find(View root, String asset) {
        for (View v : TestEnv.views(root)) {
            if (same(v.getBackground(), asset) || v instanceof ImageView && same(((ImageView) v).getDrawable(), asset)) {
                return v;
            }
        }
        return null;
    }

    /**
     * Exact string match with no trimming; returns null when no TextView has that text.
     */
    private static TextView text(View root, String s) {
        for (View v : TestEnv.views(root)) {
            if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) {
                return (TextView) v;
            }
        }
        return null;
    }
}
