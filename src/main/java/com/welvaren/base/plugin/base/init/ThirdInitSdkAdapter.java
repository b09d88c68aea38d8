/*
 * Adds the store and login SDK setup to the init phases of InitSdkAdapter. init sets up login,
 * purchase and prediction through initGoogle and registers pay listeners, treating the given
 * Context as an Activity. applicationInit passes the local third-party config and the region's
 * preference to ThirdSdkManager. setSdkServer gives each entry singleton its order or pay URL from
 * ServerUrls. Every override calls super first except initAfterLoginFinished, which only starts ad
 * setup.
 */
package com.welvaren.base.plugin.base.init;

import android.app.Activity;
import android.content.Context;

import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.resource.InitMessageHelper;
import com.welvaren.base.plugin.base.init.net.ServerUrls;
import com.welvaren.base.plugin.base.thirdlogin.ThirdLoginConfigManager;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.third.ThirdSdkManager;
import com.welvaren.third.amazon.AmazonEntry;
import com.welvaren.third.catappult.CatappultEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.huawei.HuaWeiEntry;
import com.welvaren.third.ironsource.IronsourceEntry;
import com.welvaren.third.listener.PayResultListener;
import com.welvaren.third.model.PayOrderResult;
import com.welvaren.third.onestore.OneStoreEntry;
import com.welvaren.third.samsung.SamsungEntry;
import com.welvaren.utils.Ut;

/**
 * desc : 第三方传递过来的初始化
 */
public class ThirdInitSdkAdapter extends InitSdkAdapter {

    @Override
    public void init(Context context, SsjjHaiWaiParams params) {
        super.init(context, params);
        //初始化Google登陆相关
        initGoogle(context, params.getStringParam("googlePublicKey"));
        //注册充值流程回调结果
        HuaWeiEntry.getInstance().setPayListener((Activity)context,new PayResultListener() {
            @Override
            public void onCallback(int state, String msg, PayOrderResult payOrderResult) {
                // Only state -1 is acted on, with a toast whose text comes from InitMessageHelper;
                // other states are ignored here.
                if (state == -1){
                    Ut.toastMsg(context, InitMessageHelper.getMessage("上一筆訂單正在儲值中，請稍後重試，如有疑問請聯繫客服"));
                }
            }
        });
        OneStoreEntry.getInstance().setPayListener((Activity)context);
        SamsungEntry.getInstance().setPayListener((Activity)context);
        AmazonEntry.getInstance().setPayListener((Activity)context);

        //初始化登陆参数相关
        ThirdLoginConfigManager.getInstance().init(context);

        // The key comes straight from the clientKey param, not from AppInfo, which
        // BaseInitSdkAdapterImpl fills only after this super.init returns.
        GoogleEntry.getInstance().setClientKey(params.getStringParam("clientKey"));
    }

    @Override
    public void applicationInit(Context context, SsjjHaiWaiParams params) {
        super.applicationInit(context, params);

        // The region's preference is read here, so the region must already be set;
        // BaseInitSdkAdapterImpl.applicationInit sets it before calling this method.
        ThirdSdkManager.init(context, WelvarenLocalConfig.sIsUsePureMode,
                WelvarenLocalConfig.sThirdSdkConfig, Region.getThirdSdkPrefConfigByRegion());
    }

    @Override
    public void initAfterLoginFinished(final Context activity) {
        // Super is not called, so InitSdkAdapter's version of this step is skipped.
        IronsourceEntry.getInstance().initAdvertise((Activity) activity);
    }

    @Override
    public void setSdkServer(Context context, boolean isOrderUrlNull) {
        super.setSdkServer(context, isOrderUrlNull);

        // The URLs are copied from ServerUrls after super.setSdkServer returns; isOrderUrlNull is
        // used only by the superclass.
        GoogleEntry.getInstance().setOrderUrl(ServerUrls.sGoogleOrderUrl);
        GoogleEntry.getInstance().setPromoUrl(ServerUrls.sGooglePromoUrl);

        HuaWeiEntry.getInstance().setOrderUrl(ServerUrls.sHuaweiOrderUrl);

        OneStoreEntry.getInstance().setOrderUrl(ServerUrls.sOneStoreOrderUrl);

        SamsungEntry.getInstance().setOrderUrl(ServerUrls.sSamsungOrderUrl);

        AmazonEntry.getInstance().setOrderUrl(ServerUrls.sAmazonOrderUrl);

        CatappultEntry.getInstance().setPayUrl(ServerUrls.sCatappultPayUrl);
    }

    @Override
    public void release() {
        super.release();

        // ThirdSdkManager is released after the superclass has released its own state.
        ThirdSdkManager.release();
    }

    /**
     * Prediction, login and purchase setup run in that order. Only purchase takes a key, the
     * googlePublicKey param passed in by init.
     */
    private void initGoogle(Context context, String key) {
        //Google FireBase 预测初始化
        GoogleEntry.getInstance().initFireBasePredict(context);
        //Google 登陆初始化
        GoogleEntry.getInstance().initLogin(context);
        // google purchase init
        GoogleEntry.getInstance().initPurchase(context, key);
    }

}
