/*
 * Robolectric tests of shared helpers: the three outcomes of ResponseParser.parse, the
 * dotted-version order of EmailConfigStore.compareVersion, the round trip of Ut's HTML escape
 * pair, and how HttpHelper reports a 404 from the TestEnv server both asynchronously and
 * synchronously.
 */
package com.welvaren.utils;

import static org.junit.Assert.*;

import com.welvaren.TestEnv;
import com.welvaren.base.plugin.base.utils.EmailConfigStore;
import com.welvaren.utils.base.ResponseParser;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpFailure;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    // Which callback parse() chose, and what it was given.
    private static List<Object> parse(String body) {
        // Each callback appends a tag and then its argument, so a list of exactly two entries
        // proves that a single callback fired, and fired once.
        List<Object> got = new ArrayList<>();
        ResponseParser.parse(body, new ResponseParser.ParseCallback<JSONObject>() {
            public void onSuccess(JSONObject data) { got.add("success"); got.add(data); }
            public void onFailed(String raw, JSONObject json) { got.add("failed"); got.add(raw); }
            public void onException(Exception e) { got.add("exception"); got.add(e); }
        });
        return got;
    }

    // code 1 hands on the data object; another code the raw body; a non-JSON body an exception.
    @Test
    public void responseParserOutcomes() {
        // Code 1 hands over the data object itself, not the whole answer, so uid is read straight
        // from it.
        List<Object> ok = parse("{\"code\":1,\"msg\":\"ok\",\"data\":{\"uid\":\"7\"}}");
        assertEquals(2, ok.size());
        assertEquals("success", ok.get(0));
        assertEquals("7", ((JSONObject) ok.get(1)).optString("uid"));

        // A code other than 1 passes the raw body to onFailed unchanged, which is checked by
        // string equality.
        String err = "{\"code\":0,\"msg\":\"Wrong password\"}";
        List<Object> failed = parse(err);
        assertEquals(2, failed.size());
        assertEquals("failed", failed.get(0));
        assertEquals(err, failed.get(1));

        List<Object> bad = parse("<html>not json</html>");
        assertEquals(2, bad.size());
        assertEquals("exception", bad.get(0));
        assertNotNull(bad.get(1));
    }

    // Numeric per part (1.10 > 1.9), missing parts count as 0, empty versions never win.
    @Test
    public void compareVersionOrdersDottedNumbers() {
        EmailConfigStore store = new EmailConfigStore(RuntimeEnvironment.getApplication());
        // Each part is compared as a number: for 1.10 against 1.9, the parts 1 and 1 are equal,
        // then 10 > 9 gives a positive result, whereas comparing the strings would rank 1.9
        // higher. For 3 against 3.0.1, the missing parts count as 0, so 0 < 1 gives -1.
        assertTrue(store.compareVersion("1.10", "1.9") > 0);
        assertTrue(store.compareVersion("2.0.1", "2.0") > 0);
        assertTrue(store.compareVersion("1.9", "1.10") < 0);
        assertTrue(store.compareVersion("3", "3.0.1") < 0);
        assertEquals(0, store.compareVersion("1.2.3", "1.2.3"));
        assertEquals(0, store.compareVersion("1.2", "1.2.0"));
        assertTrue(store.compareVersion("", "1.0") <= 0);
        assertTrue(store.compareVersion("", "") <= 0);
        assertTrue(store.compareVersion("1.0", "") > 0);
    }

    // Escaping removes every markup character and unescaping restores the text exactly.
    @Test
    public void htmlEscapeRoundTrips() {
        // The text already contains entities, so & must be escaped too; otherwise unescaping would
        // turn &lt; and &amp; into < and &, and the round trip would fail.
        String text = "Tom & \"Jerry\" <b>it's</b> &lt; &amp;";
        String escaped = Ut.replaceStrToHtml(text);
        assertFalse(escaped.matches(".*[<>\"'].*"));
        assertEquals(text, Ut.htmlReplace(escaped));
    }

    // A 404 reaches onFailure with its status (never onSuccess); the sync execute throws.
    @Test
    public void httpFailureReachesOnFailure() {
        // The server has no such path, so the POST is answered with 404.
        HttpRequest req = new HttpRequest.Builder().url(TestEnv.server().getSite() + "no/such/path")
                .method(HttpRequest.Method.POST).addParam("a", "b").build();
        AtomicReference<HttpFailure> failure = new AtomicReference<>();
        AtomicReference<HttpResponse> success = new AtomicReference<>();
        HttpHelper.getInstance().request(req, new HttpCallback() {
            public void onSuccess(HttpResponse r) { success.set(r); }
            public void onFailure(HttpFailure f) { failure.set(f); }
        });
        // The wait ends on either callback, so a wrong onSuccess fails the assert that follows
        // instead of timing out.
        TestEnv.waitFor(() -> failure.get() != null || success.get() != null);
        assertNull(success.get());
        assertEquals(404, failure.get().getErrorCode());
        assertNotNull(failure.get().getMessage());
        // The synchronous execute has to throw for a non-2xx status; any Exception is accepted.
        try {
            HttpHelper.getInstance().execute(req);
            fail("execute returned for a 404");
        } catch (Exception expected) {
        }
    }
}
