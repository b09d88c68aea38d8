/*
 * Exercises translation, image upload and host routing against the test server that
 * TestEnv.startSdk sets up. Each callback-driven SDK call goes through call, which passes in a
 * listener that records code, message and params, then runs the main looper until that listener
 * fires. Tests that point a static ServerUrls field at a missing path restore it in finally,
 * because later tests read the same field. Server failures are confirmed by waiting for an
 * /apm/report request that carries the expected code and url.
 */
package com.welvaren.base.plugin.base.extension;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ssjj.common.bgp.IRouterRequest;
import com.ssjj.common.bgp.ReserveHost;
import com.welvaren.TestEnv;
import com.welvaren.base.plugin.base.extension.image.ImageUploadManager;
import com.welvaren.base.plugin.base.extension.translate.TranslateCenter;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.net.BgpManager;
import com.welvaren.base.plugin.base.init.net.NetConfig;
import com.welvaren.base.plugin.base.init.net.ServerUrls;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.stub.StubServer;
import com.welvaren.utils.Ut;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TranslateUploadRoutingTest {

    /**
     * Returns {code, message, params} from the first listener call; the AtomicReference lets the
     * listener set the result on whatever thread the SDK answers on while waitFor polls it.
     */
    private static Object[] call(Consumer<SsjjHaiWaiListener> c) {
        AtomicReference<Object[]> r = new AtomicReference<>();
        c.accept((code, msg, p) -> r.set(new Object[]{code, msg, p}));
        // If the listener never fires, waitFor fails the test after its limit rather than hanging.
        TestEnv.waitFor(() -> r.get() != null);
        return r.get();
    }

    /**
     * The batch tests pass a JSON array as content and a JSON object string as ext under the same
     * keys.
     */
    private static SsjjHaiWaiParams params(String target, String content, String ext) {
        SsjjHaiWaiParams p = new SsjjHaiWaiParams();
        p.add("hw_param_translate_target", target);
        p.add("hw_param_translate_content", content);
        p.add("hw_param_translate_ext", ext);
        return p;
    }

    /**
     * Polls the server's log until an APM report has both fields equal; the upload case passes ""
     * so it expects an empty url field.
     */
    private static void awaitApm(String code, String url) {
        TestEnv.waitFor(() -> TestEnv.server().requests("/apm/report").stream()
                .anyMatch(m -> code.equals(m.get("code")) && url.equals(m.get("url"))));
    }

    // Single and batch translation through the server, and the three failures.
    @Test
    public void translateSingleBatchAndFailures() throws Exception {
        Activity a = TestEnv.startSdk();
        // Forces the "ms" type so the request lands on the /translate/ms route read back below.
        WelvarenLocalConfig.sTranslateType = "ms";
        TranslateCenter tc = TranslateCenter.getInstance();
        // Mixes tags, an ampersand, both quote kinds and an already-escaped entity, so the checks
        // show the server got Ut.replaceStrToHtml of it while the game gets the raw text back
        // behind the "[ja] " prefix.
        String text = "<b>Tom & 'Jo'</b> say \"a &lt; b\"";
        Object[] r = call(l -> tc.translateByParams(a, params("ja", text, null), l));
        assertEquals(0, r[0]);
        assertEquals("[ja] " + text, ((SsjjHaiWaiParams) r[2]).getStringParam("hw_param_translate_result"));
        assertEquals(Ut.replaceStrToHtml(text), last("/translate/ms").get("content"));

        // Two rows with ids 7 and 8: the result must keep their order and ids, prefix each text,
        // and return ext unchanged.
        String rows = new JSONArray().put(new org.json.JSONObject().put("text", "<i>hi</i>").put("id", 7))
                .put(new org.json.JSONObject().put("text", "x & y").put("id", 8)).toString();
        r = call(l -> tc.translateByParamsWithExt(a, params("ja", rows, "{\"scene\":\"chat\"}"), l));
        assertEquals(0, r[0]);
        SsjjHaiWaiParams p = (SsjjHaiWaiParams) r[2];
        JSONArray out = new JSONArray(p.getStringParam("hw_param_translate_result"));
        assertEquals(2, out.length());
        assertEquals("[ja] <i>hi</i>", out.getJSONObject(0).getString("text"));
        assertEquals(8, out.getJSONObject(1).getInt("id"));
        assertEquals("[ja] x & y", out.getJSONObject(1).getString("text"));
        assertEquals("{\"scene\":\"chat\"}", p.getStringParam("hw_param_translate_ext"));

        r = call(l -> tc.translateText(a, "", l));
        assertEquals(1, r[0]);
        assertEquals("translate failed: input content is empty", r[1]);
        // A single JSON object instead of an array as batch content answers code 1 with "json
        // format error".
        r = call(l -> tc.translateByParamsWithExt(a, params("ja", "{\"text\":\"hi\"}", ""), l));
        assertEquals(1, r[0]);
        assertEquals("json format error", r[1]);

        // The URL field is static, so it is saved and put back in finally; without that, every
        // later translate test would hit the missing path.
        String saved = ServerUrls.sMsTranslateUrl;
        ServerUrls.sMsTranslateUrl = TestEnv.server().getSite() + "missing/ms";
        try {
            r = call(l -> tc.translateText(a, "hello", l));
            assertEquals(1, r[0]);
            // The message is passed as the assertion text so a different failure shows what came
            // back.
            assertTrue((String) r[1], ((String) r[1]).startsWith("Translate server error"));
            awaitApm("106001", ServerUrls.sMsTranslateUrl);
        } finally {
            ServerUrls.sMsTranslateUrl = saved;
        }
    }

    /**
     * Latest logged request to path; an empty log makes get(-1) throw.
     */
    private static Map<String, String> last(String path) {
        java.util.List<Map<String, String>> l = TestEnv.server().requests(path);
        return l.get(l.size() - 1);
    }

    // Picker intent, upload of the picked file, the url serving the bytes back; a failed upload.
    @Test
    public void imageUploadAndServerFailure() throws Exception {
        Activity a = TestEnv.startSdk();
        ImageUploadManager m = ImageUploadManager.getInstance();
        m.init(a);
        // A one-pixel PNG's bytes, written to the cache dir so a file Uri can serve as the picked
        // image.
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
        File f = new File(a.getCacheDir(), "pic.png");
        Files.write(f.toPath(), png);
        Intent data = new Intent().setData(Uri.fromFile(f));

        // The picker has to be started and answered inside the same call: pickImage receives the
        // listener and starts the GET_CONTENT activity, then onActivityResult with the matching
        // request code and RESULT_OK passes data's Uri on to the upload.
        Object[] r = call(l -> {
            m.pickImage(l);
            ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
            assertEquals(ImageUploadManager.REQUEST_CODE, started.requestCode);
            m.onActivityResult(ImageUploadManager.REQUEST_CODE, Activity.RESULT_OK, data);
        });
        assertEquals(0, r[0]);
        SsjjHaiWaiParams p = (SsjjHaiWaiParams) r[2];
        String url = p.getStringParam("url");
        // The returned url ends with the original file name after an underscore, and url and
        // imageId are each repeated under an hw_param_ key.
        assertTrue(url, url.endsWith("_pic.png"));
        assertEquals(url, p.getStringParam("hw_param_imageUrl"));
        assertTrue(!p.getStringParam("imageId").isEmpty());
        assertEquals(p.getStringParam("imageId"), p.getStringParam("hw_param_imageId"));
        // Reading the url back shows the server kept exactly the uploaded bytes.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(png, in.readAllBytes());
        }

        String saved = ServerUrls.sImageUploadUrl;
        ServerUrls.sImageUploadUrl = TestEnv.server().getSite() + "missing/upload";
        try {
            r = call(l -> {
                m.pickImage(l);
                m.onActivityResult(ImageUploadManager.REQUEST_CODE, Activity.RESULT_OK, data);
            });
            assertEquals(1, r[0]);
            // A failed upload is reported with an empty url field, unlike the translate failure.
            awaitApm("206006", "");
        } finally {
            ServerUrls.sImageUploadUrl = saved;
        }
    }

    // NetConfig.init's sites and ServerUrls, then the router's answer rewrites a main-host URL.
    @Test
    public void routingRewritesMainHost() throws Exception {
        Activity a = TestEnv.startSdk();
        StubServer s = TestEnv.server();
        // After startSdk every ServerUrls value is built on the test server's site.
        assertEquals(s.getSite() + "translate/ms", ServerUrls.sMsTranslateUrl);
        try {
            // Router sites are hidden literals and the stand-in speaks plain http: point router 1 and the main site at test values, then redo what init derives.
            NetConfig.sApiSite = "https://api.game.test/";
            NetConfig.sBgpRouteSite1 = s.getSite();
            // initMainApiSiteHost is private, so reflection runs it to recompute the main host
            // from the new sApiSite; ServerUrls.init and BgpManager.init must come after it to
            // build on that host.
            Method host = NetConfig.class.getDeclaredMethod("initMainApiSiteHost");
            host.setAccessible(true);
            host.invoke(null);
            ServerUrls.init();
            BgpManager.init(a);
            String want = "https://127.0.0.1:" + s.getPort() + "/x";
            TestEnv.waitFor(() -> want.equals(BgpManager.transformBgpUrl("https://api.game.test/x")));
            // The router request must carry the host and a sign equal to md5 of host + "_ssjj_" +
            // the BGP sign key.
            assertTrue(s.requests("/router/list").stream().anyMatch(m -> "api.game.test".equals(m.get("host"))
                    && Ut.md5("api.game.test_ssjj_" + BgpManager.getSsjjBgp().getSignKey()).equals(m.get("sign"))));
        } finally {
            // Re-running init rebuilds the sites from the test configuration, which the last
            // assertion confirms through the upload URL.
            NetConfig.init(a);
        }
        assertEquals(s.getSite() + "service/user/upload_img", ServerUrls.sImageUploadUrl);
    }

    // RouteRequestImpl: code 0 gives the list (zero or missing time -> 86400, missing host -> ""), another code null.
    @Test
    public void routeParseRules() throws Exception {
        // RouteRequestImpl is a private nested class, so its no-arg constructor is looked up by
        // binary name and opened.
        Constructor<?> c = Class.forName(BgpManager.class.getName() + "$RouteRequestImpl").getDeclaredConstructor();
        c.setAccessible(true);
        IRouterRequest req = (IRouterRequest) c.newInstance();
        // Four entries: a plain one, time 0, no host and no time; their order must survive
        // parsing.
        LinkedList<ReserveHost> l = req.parseReserveHost("{\"code\":0,\"result\":[{\"host\":\"h1\",\"time\":600},"
                + "{\"host\":\"h2\",\"time\":0},{\"time\":5},{\"host\":\"h4\"}]}");
        assertEquals(4, l.size());
        String[] hosts = {"h1", "h2", "", "h4"};
        // Example: h2's time 0 and h4's missing time both become 86400, while the third entry's
        // missing host becomes "".
        long[] times = {600, 86400, 5, 86400};
        for (int i = 0; i < 4; i++) {
            assertEquals(hosts[i], l.get(i).getHost());
            assertEquals(times[i], l.get(i).getTime());
        }
        // A non-zero code gives null even when the result list is valid.
        assertNull(req.parseReserveHost("{\"code\":1,\"result\":[{\"host\":\"h1\",\"time\":600}]}"));
    }
}
