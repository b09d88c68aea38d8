package com.welvaren.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welvaren.base.plugin.base.extension.image.ImageUploadManager;
import com.welvaren.base.plugin.base.init.BaseInitSdkAdapterImpl;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;

/** A game's screen doing the host's part: set up the SDK, open its login, print the answer. */
public class GameActivity extends Activity {
    /** The last answer the SDK gave the game, as printed. */
    public volatile String answer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        params.add("region", "tw");
        params.add("clientId", "1001");
        params.add("clientKey", "example-client-key");
        params.add("googlePublicKey", "example-google-public-key");

        BaseInitSdkAdapterImpl sdk = new BaseInitSdkAdapterImpl();
        sdk.applicationInit(this, params);
        sdk.init(this, params);

        openLogin();
    }

    /** Prints each answer the SDK gives the game. */
    private final SsjjHaiWaiListener printer = new SsjjHaiWaiListener() {
        @Override
        public void onCallback(int code, String msg, SsjjHaiWaiParams p) {
            answer = "code=" + code + " msg=" + msg
                    + " uid=" + (p == null ? null : p.getStringParam("uid"))
                    + " userName=" + (p == null ? null : p.getStringParam("userName"));
            System.out.println("SDK answer: " + answer);
        }
    };

    /** The game's menu: log in, log out, bind the guest account. */
    public void openLogin() {
        BaseLoginAdapterImpl.getInstance().login(this, printer);
    }

    public void openLogout() {
        BaseLoginAdapterImpl.getInstance().logout(this, printer);
    }

    public void openBind() {
        BaseLoginAdapterImpl.getInstance().showBindView(this, printer);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ImageUploadManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
