package com.welvaren;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.welvaren.base.plugin.base.init.BaseInitSdkAdapterImpl;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.stub.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Shared by the tests: the stand-in server, the game's start-up, waiting on the main looper. */
public final class TestEnv {
    private static StubServer server;

    /** Starts the stand-in server once; the example's WelvarenPlatNetConfig points the SDK at it. */
    public static StubServer server() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("welvaren.stub.site", server.getSite());
        }
        return server;
    }

    /** The game's part, as GameActivity does it: applicationInit then init; waits until the game config is applied. */
    public static Activity startSdk() {
        server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        params.add("region", "tw");
        params.add("clientId", "1001");
        params.add("clientKey", "test-client-key");
        params.add("googlePublicKey", "test-google-key");
        AppInfo.getInstance().setIsCollectUserInfoByConsentMode(false);
        BaseInitSdkAdapterImpl sdk = new BaseInitSdkAdapterImpl();
        sdk.applicationInit(activity, params);
        sdk.init(activity, params);
        // the game config sets this last, so all its values are in
        waitFor(() -> AppInfo.getInstance().isCollectUserInfoByConsentMode());
        return activity;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** The view and all views below it. */
    public static List<View> views(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
