/*
 * Runs the SDK start-up in three phases on top of ThirdInitSdkAdapter. applicationInit stores
 * region and client credentials and starts APM and event tracking. init fills any credential still
 * empty, starts the remaining managers and launches two background fetches. The first is a game
 * config request whose reply sets consent switches, the privacy URL and login provider config. The
 * second is an email config sync that downloads only when the remote version compares higher than
 * the stored one. initAfterLoginFinished then runs the post-login extensions and uploads.
 */
package com.welvaren.base.plugin.base.init;

import android.app.Activity;
import android.content.Context;

import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.Version;
import com.welvaren.base.plugin.base.extension.data.DataExtensionInitializer;
import com.welvaren.base.plugin.base.extension.image.ImageUploadManager;
import com.welvaren.base.plugin.base.extension.priase.PraiseGuideManager;
import com.welvaren.base.plugin.base.extension.support.SupportRequestHelper;
import com.welvaren.base.plugin.base.extension.third.ThirdExtensionInitializer;
import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.config.ConsentGuideConfig;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.resource.InitMessageHelper;
import com.welvaren.base.plugin.base.init.resource.InitStarter;
import com.welvaren.base.plugin.base.init.net.ServerUrls;
import com.welvaren.base.plugin.base.login.setup.LoginInitializer;
import com.welvaren.base.plugin.base.thirdlogin.ThirdLoginConfigManager;
import com.welvaren.base.plugin.base.utils.EmailConfigStore;
import com.welvaren.base.plugin.base.utils.ThreadPoolManager;
import com.welvaren.base.plugin.base.utils.UrlStreamFetcher;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.base.ResponseParser;
import com.welvaren.utils.base.apm.ApmReporter;
import com.welvaren.utils.base.sp.SPUtils;
import com.welvaren.utils.common.play.PlayServicesInitializer;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpFailure;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc : 提供初始化接口
 */
public class BaseInitSdkAdapterImpl extends ThirdInitSdkAdapter {
    private static final String TAG = "BaseInitSdkAdapterImpl";

    @Override
    public void init(Context activity, SsjjHaiWaiParams params) {
        super.init(activity, params);
        // 打印 版本号
        Ut.logBaseI(TAG, "sdk ver: " + Version.getSdkShellVersion());
        Ut.logBaseI(TAG, "plat ver: " + Version.getPlatSdkVersion());
        Ut.logBaseI(TAG, "common ver: " + Version.getBaseCommonVersion());

        // Unlike applicationInit, which overwrites these fields, init only fills fields that are
        // still empty, so values stored earlier win over the params passed here.
        if (params != null) {
            // 本地未设置时从接入参数获取
            if (Ut.isStringEmpty(Region.getRegion())) {
                Region.setRegion(params.getStringParam("region"));
            }
            if (Ut.isStringEmpty(AppInfo.getInstance().getClientId())) {
                AppInfo.getInstance().setClientId(params.getStringParam("clientId"));
            }
            if (Ut.isStringEmpty(AppInfo.getInstance().getClientKey())) {
                AppInfo.getInstance().setClientKey(params.getStringParam("clientKey"));
            }
        }

        // AppInfo is initialised in the following steps ahead of initGameConfig, which builds its
        // request parameters from AppInfo's common params.
        InitMessageHelper.init(activity);
        //初始化应用信息
        AppInfo.getInstance().init(activity);
        SPUtils.getInstance().init();
        //初始化 启动器
        InitStarter.start(activity);
        // 初始化 配置支付地址
        SdkManager.getInstance().initPayConfig(activity);
        // 初始化 好评引导
        PraiseGuideManager.init(activity);
        // 获取游戏的配置内容
        initGameConfig(activity);
        // Its work is handed to ThreadPoolManager rather than run inline, so the following init
        // steps go on without waiting for the email config downloads.
        getEmailConfig(activity);
        // 初始化 客服
        SdkManager.getInstance().initCustomerService(activity);
        DataExtensionInitializer.init();
        // 初始化 登录
        LoginInitializer.init();
        // 初始化 图片选择
        if (activity instanceof Activity) {
            // Image upload setup takes an Activity, so it is skipped when init is given a plain
            // Context such as an application context.
            ImageUploadManager.getInstance().init((Activity) activity);
        }
        // 初始化 控件颜色
        ColorConfig.init(activity);
        // PlayServicesInitializer runs only when GoogleEntry reports the services as available on
        // this device.
        if (GoogleEntry.getInstance().IsPlayServicesAvailable(activity)) {
            PlayServicesInitializer.init(activity);
        }
        // The result code of the support request is only logged; no init step depends on it.
        SupportRequestHelper.request(activity, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
                Ut.logBaseI("申请结果："+code);

            }
        });
    }

    @Override
    public void applicationInit(Context activity, SsjjHaiWaiParams params) {
        // 优先从接入参数中获取
        if (params != null) {
            // These values are written unconditionally and before super.applicationInit, whose
            // ThirdSdkManager setup reads the region through Region.getThirdSdkPrefConfigByRegion.
            // init later only fills fields still empty, so the values set here are the ones that
            // stay.
            Region.setRegion(params.getStringParam("region"));
            AppInfo.getInstance().setClientId(params.getStringParam("clientId"));
            AppInfo.getInstance().setClientKey(params.getStringParam("clientKey"));
        }
        super.applicationInit(activity, params);
        // 初始化apm
        if (!WelvarenLocalConfig.sIsUsePureMode) {
            ApmReporter.getInstance().init(activity, ServerUrls.sApmUrl);
        }
        // 初始化 埋点
        SdkManager.getInstance().initEvent(activity);
    }

    @Override
    public void initAfterLoginFinished(Context activity) {
        // Super runs first and starts ad setup in ThirdInitSdkAdapter. The extensions, the pay
        // server config and the user and app info uploads follow.
        super.initAfterLoginFinished(activity);
        ThirdExtensionInitializer.init();
        SdkManager.getInstance().getThirdPayServerConfig(activity);
        // 上报用户信息到客服助手
        SdkManager.getInstance().updateUserInfoToAssistant();
        // 上报APP信息到SDK
        SdkManager.getInstance().updateAppInfoToSDK();
    }

    @Override
    public void release() {
        super.release();
        // ApmReporter is released after super.release, which releases ThirdSdkManager.
        ApmReporter.getInstance().release();
    }

    /**
     * 请求后台配置->游戏相关配置
     */
    public void initGameConfig(final Context context) {
        // The request is built once and captured by every callback, so each APM report can attach
        // it alongside the message.
        HttpRequest request = new HttpRequest.Builder()
                .url(ServerUrls.sGameConfigUrl)
                .method(HttpRequest.Method.POST)
                .params(AppInfo.getInstance().getCommonParams(""))
                .build();
        HttpHelper.getInstance().request(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                String originData = response.getBody();
                Ut.logBaseI(TAG, "getGameConfigTask: " + originData);
                ResponseParser.parse(originData, new ResponseParser.ParseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // 好评引导开关
                        String isShowRate = Ut.getJsonString(jsonObject, "open_praise_guide", "yes");
                        // With "yes" as the fallback, only an explicit "no" changes this switch.
                        // Nothing here sets it back to true, so a later reply cannot re-enable a
                        // guide that an earlier one turned off. The mock guide below follows the
                        // same rule.
                        if ("no".equalsIgnoreCase(isShowRate)) {
                            ConsentGuideConfig.getInstance().setPraiseGuideOpen(false);
                        }
                        // mock 引导开关
                        String isMock = Ut.getJsonString(jsonObject, "open_mock_guide", "yes");
                        if ("no".equalsIgnoreCase(isMock)) {
                            ConsentGuideConfig.getInstance().setMockGuideOpen(false);
                        }
                        {
                            // The key read from the nested open_direct_guide object is kept
                            // Base64-encoded and decoded at run time. With "no" as the fallback,
                            // only an explicit "yes" turns the direct guide on, and nothing here
                            // turns it off. The braces keep object and status local to this block.
                            String keyBase64 = "b3Blbl92ZXJpZnlfY2FwdGNoYQ==";
                            JSONObject object = Ut.getJsonObject(jsonObject, "open_direct_guide");
                            String status = Ut.getJsonString(object, Ut.decodeBase64ToString(keyBase64), "no");
                            if ("yes".equalsIgnoreCase(status)) {
                                ConsentGuideConfig.getInstance().setDirectGuideOpen(true);
                            }
                        }
                        // 服务条款相关配置
                        String isShowRePUrl = Ut.getJsonString(jsonObject, "open_privacy_guide", WelvarenLocalConfig.sIsShowProtocolView ? "yes" : "no");
                        if ("yes".equalsIgnoreCase(isShowRePUrl)) {
                            ConsentGuideConfig.getInstance().setPrivacyGuideOpen(true);
                        } else {
                            ConsentGuideConfig.getInstance().setPrivacyGuideOpen(false);
                        }
                        String isCheckedRP = Ut.getJsonString(jsonObject, "open_checked_guide", WelvarenLocalConfig.sDefaultProtocolChecked ? "yes" : "no");
                        if ("yes".equalsIgnoreCase(isCheckedRP)) {
                            ConsentGuideConfig.getInstance().setProtocolChecked(true);
                        } else {
                            ConsentGuideConfig.getInstance().setProtocolChecked(false);
                        }
                        // 隐私权条款网址
                        String rePUrl = Ut.getJsonString(jsonObject, "re_p_url", "");
                        // Set on every successful reply, so an earlier URL is replaced even by an
                        // empty string.
                        ConsentGuideConfig.getInstance().setRePUrl(rePUrl);

                        // 在线客服显示类型
                        SdkManager.getInstance().parseCustomerServiceTypeData(context, jsonObject);

                        // Each login provider gets the raw reply string under its own name. The
                        // first falls back to "localControl" and the rest to an empty string; what
                        // each value means is left to ThirdLoginConfigManager.
                        ThirdLoginConfigManager.getInstance().setConfig("facebook", Ut.getJsonString(jsonObject, "fb_app_id", "localControl"));
                        ThirdLoginConfigManager.getInstance().setConfig("apple", Ut.getJsonString(jsonObject, "open_apple_login", ""));
                        ThirdLoginConfigManager.getInstance().setConfig("google", Ut.getJsonString(jsonObject, "open_google_login", ""));
                        ThirdLoginConfigManager.getInstance().setConfig("twitter", Ut.getJsonString(jsonObject, "open_twitter_login", ""));
                        ThirdLoginConfigManager.getInstance().setConfig("vk", Ut.getJsonString(jsonObject, "open_vk_login", ""));
                        ThirdLoginConfigManager.getInstance().setConfig("huawei", Ut.getJsonString(jsonObject, "open_hw_login", ""));

                        // 是否采集用户信息
                        String isCollect = Ut.getJsonString(jsonObject, "open_gl_cs_model", "no");
                        // Like the direct guide, consent-mode collection can only be turned on
                        // here, never off.
                        if ("yes".equalsIgnoreCase(isCollect)) {
                            AppInfo.getInstance().setIsCollectUserInfoByConsentMode(true);
                        }
                    }

                    // A parser failure reports 202004 with the body. A parser exception reports
                    // 302005, the same code as the transport failure below, which also sends the
                    // HTTP error code.
                    @Override
                    public void onFailed(String originData, JSONObject jsonObject) {
                        // 上报APM：配置接口访问错误
                        ApmReporter.getInstance().report(202004, originData, request);
                    }

                    @Override
                    public void onException(Exception e) {
                        // 上报APM：配置接口访问错误
                        ApmReporter.getInstance().report(302005, e.getMessage(), request);
                    }
                });
            }

            @Override
            public void onFailure(HttpFailure failure) {
                Ut.logBaseE("配置接口访问错误");
                // 上报APM：配置接口访问错误
                ApmReporter.getInstance().report(302005, failure.getErrorCode(), failure.getMessage(), request);
            }
        });
    }

    /**
     * 邮箱地址配置：先比较 config_version，有更新时再拉取全局与邮箱配置并保存到本地
     */
    protected static void getEmailConfig(final Context context) {
        // The blocking downloads and the local store writes run inside this pool task. Nothing is
        // returned to the caller, and a JSON error only prints its stack trace.
        ThreadPoolManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                UrlStreamFetcher versionStreamFetcher = new UrlStreamFetcher();
                InputStream configVersionData = versionStreamFetcher.fetch(ServerUrls.sEmailConfigVersionUrl);
                EmailConfigStore configStore = new EmailConfigStore(context);
                String versionJson = configStore.streamToString(configVersionData);
                // Stays empty when the version reply cannot be parsed or has no config_version.
                // The empty value still takes part in the comparison below.
                String fetchedVersion = "";
                try {
                    JSONObject versionObject = new JSONObject(versionJson);
                    if (versionObject.has("config_version")) {
                        fetchedVersion = versionObject.getString("config_version");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only a positive comparison downloads the global and mail configs. Zero or a
                // negative result goes to the else branch.
                int versionCompare = configStore.compareVersion(fetchedVersion, configStore.getValue(context, "config_version"));

                if (versionCompare > 0) {
                    UrlStreamFetcher globalStreamFetcher = new UrlStreamFetcher();
                    UrlStreamFetcher mailStreamFetcher = new UrlStreamFetcher();
                    // The two downloads run one after the other on this pool thread, each through
                    // its own fetcher.
                    InputStream globalData = globalStreamFetcher.fetch(ServerUrls.sEmailConfigGlobalUrl);
                    InputStream mailData = mailStreamFetcher.fetch(ServerUrls.sEmailConfigEmailUrl);
                    String globalJson = configStore.streamToString(globalData);
                    String emailJson = configStore.streamToString(mailData);
                    System.out.println("globalJson" + globalJson);
                    System.out.println("emailJson" + emailJson);

                    // 保存网络缓存; the version only once both configs arrived, so a failed download is fetched again
                    if (!Ut.isStringEmpty(globalJson) && !Ut.isStringEmpty(emailJson)) {
                        configStore.putValue(context, "config_global", globalJson);
                        configStore.putValue(context, "config_mailinfo", emailJson);
                        configStore.putValue(context, "config_version", fetchedVersion);
                    }
                } else {
                    System.out.println("没有更新");
                    // The stored version is replaced by the fetched one, unless the fetch or parse failed.
                    if (!Ut.isStringEmpty(fetchedVersion)) {
                        configStore.putValue(context, "config_version", fetchedVersion);
                    }
                }
            }
        });
    }


}
