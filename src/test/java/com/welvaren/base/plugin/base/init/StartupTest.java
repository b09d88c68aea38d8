/*
 * Checks what BaseInitSdkAdapterImpl leaves behind after start-up and its later steps, reading
 * singletons, static config fields, shared preferences and the test server's request log. Several
 * tests clear AppInfo's collect-user-info flag and wait for it to turn true, since the game config
 * sets it last and so marks a fetch as applied. Static fields changed for one test are restored in
 * finally, because later tests in the same run read them.
 */
package com.welvaren.base.plugin.base.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import com.welvaren.TestEnv;
import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.config.ConsentGuideConfig;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ServerUrls;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.event.LoginEvents;
import com.welvaren.base.plugin.base.thirdlogin.ThirdLoginConfigManager;
import com.welvaren.stub.StubServer;
import com.welvaren.third.catappult.CatappultEntry;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    // applicationInit + init: the game config's flags and switches are what the SDK then holds
    @Test
    public void startUpHoldsServerConfig() {
        // Cleared first so the wait below sees this start-up's config instead of a value left by
        // an earlier test.
        AppInfo.getInstance().setIsCollectUserInfoByConsentMode(false);
        ConsentGuideConfig.getInstance().setProtocolChecked(true);
        String site = TestEnv.server().getSite();
        Activity a = TestEnv.startSdk();
        TestEnv.waitFor(() -> AppInfo.getInstance().isCollectUserInfoByConsentMode());
        assertFalse(ConsentGuideConfig.getInstance().isProtocolDefaultChecked());
        assertEquals(site + "privacy", ConsentGuideConfig.getInstance().getRePUrl());
        ThirdLoginConfigManager t = ThirdLoginConfigManager.getInstance();
        // The server enables facebook, google and vk only, so the count is 3.
        assertTrue(t.isLoginTypeEnabled("facebook") && t.isLoginTypeEnabled("google") && t.isLoginTypeEnabled("vk"));
        assertFalse(t.isLoginTypeEnabled("apple") || t.isLoginTypeEnabled("huawei"));
        assertEquals(3, t.getEnabledCount());
        // Turning huawei on locally and fetching the game config again shows the server's switches
        // overwrite local ones.
        t.setConfig("huawei", "yes");
        AppInfo.getInstance().setIsCollectUserInfoByConsentMode(false);
        new BaseInitSdkAdapterImpl().initGameConfig(a);
        TestEnv.waitFor(() -> AppInfo.getInstance().isCollectUserInfoByConsentMode());
        assertFalse(t.isLoginTypeEnabled("huawei"));
        assertEquals(site + "service/config/game", ServerUrls.sGameConfigUrl);
        assertEquals(site + "mail/config_version", ServerUrls.sEmailConfigVersionUrl);
        assertEquals(site + "apm/report", ServerUrls.sApmUrl);
        // The latest config request carried the clientId given at start-up.
        assertEquals("1001", last(TestEnv.server(), "/service/config/game").get("client_id"));
    }

    // getEmailConfig: a newer server version stores both configs; an equal version fetches nothing;
    // a failed download stores nothing
    @Test
    public void emailConfigFetchedOnlyWhenNewer() throws Exception {
        StubServer s = TestEnv.server();
        // Seeds an older stored version, 1.9, so start-up finds the server's version newer and
        // downloads both configs.
        SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("email_config", 0);
        p.edit().clear().putString("config_version", "1.9").commit();
        TestEnv.startSdk();
        TestEnv.waitFor(() -> "2".equals(p.getString("config_version", "")));
        assertTrue(p.getString("config_global", "").contains("gmail.com"));
        assertTrue(p.getString("config_mailinfo", "").contains("Yahoo Mail"));
        int n = s.requests("/mail/config_global").size();
        // Stored "2.0" is then rewritten to "2" yet no global config is fetched, so the versions
        // compare as numbers and count as equal.
        p.edit().putString("config_version", "2.0").commit();
        BaseInitSdkAdapterImpl.getEmailConfig(RuntimeEnvironment.getApplication());
        TestEnv.waitFor(() -> "2".equals(p.getString("config_version", "")));
        // A short pause lets any late global request get logged before the count is compared.
        Thread.sleep(300);
        assertEquals(n, s.requests("/mail/config_global").size());
        // a newer version whose global config fails to download keeps the old version and configs
        String global = ServerUrls.sEmailConfigGlobalUrl;
        // Made older again so a download is attempted.
        p.edit().putString("config_version", "1.9").commit();
        int mails = s.requests("/mail/config_mail").size();
        try {
            ServerUrls.sEmailConfigGlobalUrl = s.getSite() + "mail/missing";
            BaseInitSdkAdapterImpl.getEmailConfig(RuntimeEnvironment.getApplication());
            // The mail-info request is the sign that this run has passed the failing global
            // download.
            TestEnv.waitFor(() -> s.requests("/mail/config_mail").size() > mails);
            Thread.sleep(300);
        } finally {
            ServerUrls.sEmailConfigGlobalUrl = global;
        }
        // The failed download left both the version and the earlier global config untouched.
        assertEquals("1.9", p.getString("config_version", ""));
        assertTrue(p.getString("config_global", "").contains("gmail.com"));
    }

    // ColorConfig.init: department+region section wins; a region the department lacks uses the department
    @Test
    public void colourFileByDepartmentAndRegion() {
        // Region is global state, so it is saved and restored in finally.
        String region = Region.getRegion();
        try {
            WelvarenLocalConfig.sDepartment = "qa";
            Region.setRegion("tw");
            // Emptied so the value checked below must come from the colour file, not from an
            // earlier init.
            ColorConfig.sSecondaryTextColor = "";
            ColorConfig.init(RuntimeEnvironment.getApplication());
            assertEquals("#FF000003", ColorConfig.sPrimaryTextColor);
            assertEquals("#FF8D8279", ColorConfig.sSecondaryTextColor);
            // qa has no kr section, so the qa department section supplies the primary colour.
            Region.setRegion("kr");
            ColorConfig.init(RuntimeEnvironment.getApplication());
            assertEquals("#FF000002", ColorConfig.sPrimaryTextColor);
        } finally {
            WelvarenLocalConfig.sDepartment = "";
            Region.setRegion(region);
            // Re-init with no department so later tests see the default colours, checked just
            // below.
            ColorConfig.init(RuntimeEnvironment.getApplication());
        }
        assertEquals("#FF2B180C", ColorConfig.sPrimaryTextColor);
    }

    // initAfterLoginFinished: user info only while collecting, app info, third pay url to Catappult
    @Test
    public void afterLoginReports() throws Exception {
        StubServer s = TestEnv.server();
        Activity a = TestEnv.startSdk();
        // A one-slot array lets the listener lambda set the uid; it stays null on a failed login
        // so the wait keeps going.
        String[] uid = {null};
        BaseLoginAdapterImpl.getInstance().login(a, (code, msg, p) -> uid[0] = code == 0 ? p.getStringParam("uid") : null);
        BaseLoginAdapterImpl.getInstance().onClick(LoginEvents.category(), LoginEvents.guest(), false, null);
        TestEnv.waitFor(() -> uid[0] != null);
        int users = s.requests("/service/assistant/user_info").size();
        int apps = s.requests("/service/app/info").size();
        int pays = s.requests("/service/config/third_pay").size();
        // Emptied so the wait can see the third-pay config write a new URL.
        CatappultEntry.getInstance().setPayUrl("");
        // With collecting off, this call must send app info and third-pay but no user info; the
        // later count of users + 1 across both calls confirms it.
        AppInfo.getInstance().setIsCollectUserInfoByConsentMode(false);
        new BaseInitSdkAdapterImpl().initAfterLoginFinished(a);
        TestEnv.waitFor(() -> s.requests("/service/app/info").size() == apps + 1 && payUrl().length() > 0);
        assertEquals(s.getSite() + "service/pay/catappult/order", payUrl());
        assertEquals(pays + 1, s.requests("/service/config/third_pay").size());
        AppInfo.getInstance().setIsCollectUserInfoByConsentMode(true);
        new BaseInitSdkAdapterImpl().initAfterLoginFinished(a);
        TestEnv.waitFor(() -> s.requests("/service/assistant/user_info").size() > users
                && s.requests("/service/app/info").size() == apps + 2);
        // Pause lets any extra user-info request get logged before its count is checked.
        Thread.sleep(300);
        assertEquals(users + 1, s.requests("/service/assistant/user_info").size());
        assertEquals(uid[0], last(s, "/service/assistant/user_info").get("uid"));
        assertEquals("1001", last(s, "/service/app/info").get("client_id"));
    }

    /**
     * Latest request logged for path; throws when none was logged.
     */
    private static Map<String, String> last(StubServer s, String path) {
        return s.requests(path).get(s.requests(path).size() - 1);
    }

    /**
     * payUrl is a private field, so it is read by reflection; any reflection error fails the test
     * as a RuntimeException.
     */
    private static String payUrl() {
        try {
            Field f = CatappultEntry.class.getDeclaredField("payUrl");
            f.setAccessible(true);
            return String.valueOf(f.get(CatappultEntry.getInstance()));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
