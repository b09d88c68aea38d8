/*
 * Sends text to a remote translation service and reports the outcome to a SsjjHaiWaiListener. The
 * public entry points take source, target, content and an optional ext from params or use empty
 * defaults. They then fall into translateContent for plain text or translateJsonBatch for a JSON
 * array of objects whose "text" fields are translated. Both build a signed POST parameter map,
 * pick a URL from ServerUrls and WelvarenLocalConfig.sTranslateType, and send it asynchronously
 * through HttpHelper. The response code decides success, and a successful message is unescaped
 * before delivery; failures reach the callback with code 1 and, once a request exists,
 * ApmReporter.
 */
package com.welvaren.base.plugin.base.extension.translate;

import android.content.Context;

import com.welvaren.base.plugin.base.LanguageHelper;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ServerUrls;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.common.ResultParser;
import com.welvaren.utils.base.apm.ApmReporter;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpFailure;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * translate功能类
 *
 */
public class TranslateCenter {

    /**
     * 获取translate实例
     */
    public static TranslateCenter getInstance() {
        // The enum constant is created when SingletonHolder is first touched, and JVM class
        // initialisation runs that once, so every caller shares one instance; the class has no
        // fields of its own, so calls share no state through it.
        return SingletonHolder.INSTANCE.getTranslateCenter();
    }

    /**
     * 翻译
     */
    public void translateByParams(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener translateCallback) {
        // Missing values are handled downstream: an empty source is sent as "", and an empty
        // target is replaced by the device language in buildRequestParams.
        String source = params.getStringParam("hw_param_translate_source");
        String target = params.getStringParam("hw_param_translate_target");
        String untranslateContent = params.getStringParam("hw_param_translate_content");
        translateContent(context, source, target, untranslateContent, translateCallback);
    }

    /**
     * 翻译
     *
     * @param untranslateContent 需要翻译的内容
     */
    public void translateText(Context context, String untranslateContent, SsjjHaiWaiListener translateCallback) {
        // Empty strings make buildRequestParams send source "" and derive the target from the
        // device language.
        String source = "";
        String target = "";
        translateContent(context, source, target, untranslateContent, translateCallback);
    }

    /**
     * 翻译（底层实现）
     *
     * @param source             来源语言
     * @param target             目标语言
     * @param untranslateContent 待翻译内容
     */
    public void translateContent(Context context, String source, String target, String untranslateContent, SsjjHaiWaiListener callback) {
        // A failure here passes a null request, so notifyFailure only calls back and sends no APM
        // report.
        if (Ut.isStringEmpty(untranslateContent)) {
            notifyFailure("translate failed: input content is empty", false, null, callback);
            return;
        }
        // 构建请求参数
        Map<String, String> params = buildRequestParams(context, source, target, untranslateContent, "", false);
        // Null means buildRequestParams could not resolve a target language; it has already
        // reported that to APM itself.
        if (null != params) {
            sendRequest(params, false, callback);
        } else {
            notifyFailure("translate failed: request param is empty", false, null, callback);
        }
    }

    /**
     * json格式批量翻译（包含扩展字段，扩展字段不参与签名）
     *
     * @param context 上下文
     * @param params  传参
     */
    public void translateByParamsWithExt(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener callback) {
        // Same keys as translateByParams plus the ext value, which is sent as translate_ext only
        // when non-empty and is not part of the signature.
        String source = params.getStringParam("hw_param_translate_source");
        String target = params.getStringParam("hw_param_translate_target");
        String content = params.getStringParam("hw_param_translate_content");
        String translateExt = params.getStringParam("hw_param_translate_ext");
        translateJsonBatch(context, source, target, content, translateExt, callback);
    }

    /**
     * json格式批量翻译(不包含扩展字段）
     *
     * @param context 上下文
     * @param content json格式待翻译文本
     */
    public void translateSimpleText(Context context, String content, SsjjHaiWaiListener callback) {
        String source = "";
        String target = "";
        String translateExt = "";
        translateJsonBatch(context, source, target, content, translateExt, callback);
    }

    /**
     * json格式批量翻译(不包含扩展字段）
     *
     * @param context 上下文
     * @param source  来源语言
     * @param target  目标语言
     * @param content json格式待翻译文本
     */
    public void translateSimpleContent(Context context, String source, String target, String content, SsjjHaiWaiListener callback) {
        String translateExt = "";
        translateJsonBatch(context, source, target, content, translateExt, callback);
    }

    /**
     * json格式批量翻译（底层实现）
     */
    public void translateJsonBatch(Context context, String source, String target, String content, String translateExt, SsjjHaiWaiListener callback) {
        if (Ut.isStringEmpty(content)) {
            notifyFailure("translate failed: input content is empty", true, null, callback);
            return;
        }
        // Content must be one whole JSON array: "[{\"text\":\"hi\"}]" passes, while
        // "{\"text\":\"hi\"}" stops here and is reported under 106003 together with the content.
        if (!isJsonArray(content)) {
            Ut.logBaseE("TranslateCenter", "json format error");
            notifyFailure("json format error", true, null, callback);
            ApmReporter.getInstance().report(106003, "json format error: " + content);
            return;
        }
        // 构建请求参数
        Map<String, String> params = buildRequestParams(context, source, target, content, translateExt, true);
        if (null != params) {
            sendRequest(params, true, callback);
        } else {
            notifyFailure("translate failed: request param is empty", true, null, callback);
        }
    }

    // 判断是否是json数组
    private boolean isJsonArray(String jsonStr) {
        // Any parse failure, including null input, counts as not an array. The whole text must be
        // the array: org.json ignores what follows it, so "[ja] text" would pass.
        try {
            JSONTokener tokener = new JSONTokener(jsonStr);
            return tokener.nextValue() instanceof JSONArray && tokener.nextClean() == 0;
        } catch (Throwable e) {
            // ignore
        }
        return false;
    }

    private void sendRequest(Map<String, String> params, final boolean isBatch, final SsjjHaiWaiListener callback) {
        // URL
        String url = ServerUrls.sMsTranslateUrl;
        if ("google".equalsIgnoreCase(WelvarenLocalConfig.sTranslateType)) {
            url = ServerUrls.sGoogleTranslateUrl;
        }
        // 指定batch接口，使用提供的batch接口
        if (isBatch) {
            url = ServerUrls.sMsTranslateBatchUrl;
        }

        // The request is kept final so the callbacks below can hand it to notifyFailure, which
        // needs it to file the APM report.
        final HttpRequest request = new HttpRequest.Builder()
                .url(url)
                .async(true)
                .method(HttpRequest.Method.POST)
                .params(params)
                .build();

        HttpHelper.getInstance().execute(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // 1. 空结果处理
                if (null != response) {
                    // 结果
                    String result = response.getBody();

                    Ut.logBaseI("TranslateCenter", result);

                    // 空结果处理
                    if (Ut.isStringEmpty(result)) {
                        notifyFailure("result is empty", isBatch, request, callback);
                        return;
                    }

                    String[] successStates;
                    // 如果是ms，就只有code=1（1为成功）
                    if ("ms".equalsIgnoreCase(WelvarenLocalConfig.sTranslateType)) {
                        successStates = new String[]{"1"};
                    } else {
                        // 其他类型，0和1都算成功
                        successStates = new String[]{"0", "1"};
                    }

                    // 2. 通知结果
                    String state;
                    String message;
                    try {
                        // A body that is not a JSON object throws here and ends in the catch below
                        // as a "Translate exception" failure.
                        JSONObject jResult = new JSONObject(result);
                        state = ResultParser.getCode(jResult);
                        message = ResultParser.getMessage(jResult);
                        String translateExt = "";
                        // json批量翻译，返回扩展字段
                        if (isBatch) {
                            // Only batch results read translate_ext; a single translation always
                            // hands "" to the callback.
                            translateExt = Ut.getJsonString(jResult, "translate_ext", "");
                        }

                        for (String successState : successStates) {
                            if (successState.equalsIgnoreCase(state)) {
                                Ut.logBaseI("TranslateCenter", "翻译成功：" + message);
                                // The message holds the translated text and is unescaped to undo
                                // toHtmlSafe; for batch it is a JSON array whose "text" fields are
                                // unescaped one by one.
                                String resultStr = htmlReplaceContent(message);
                                Ut.logBaseI("TranslateCenter", "转义后：" + message + ", ext：" + translateExt);
                                notifySuccess(resultStr, translateExt, callback);
                                return;
                            }
                        }
                        Ut.logBaseE("TranslateCenter", "翻译失败：" + message);

                        notifyFailure(message, isBatch, request, callback);
                    } catch (Exception e) {
                        Ut.logBaseE("TranslateCenter", "翻译异常：" + e.getMessage());
                        notifyFailure("Translate exception：" + e.getMessage(), isBatch, request, callback);
                    }
                } else {
                    //空处理
                    Ut.logBaseE("TranslateCenter", "翻译服务端返回为空");
                    notifyFailure("Translate failed: HttpResponse is empty", isBatch, request, callback);
                }
            }

            @Override
            public void onFailure(HttpFailure error) {
                // Transport or HTTP errors land here and are reported with the request attached,
                // like any other failure after sending.
                Ut.logBaseE("TranslateCenter", "翻译服务端异常：" + error.getMessage());
                notifyFailure("Translate server error: " + error.getMessage(), isBatch, request, callback);
            }
        });
    }

    // 构建参数
    private Map<String, String> buildRequestParams(Context context, String source, String target, String content, String translateExt, boolean isBatch) {
        // Returns null when content is empty or no target can be resolved, and in both cases
        // reports to APM here (106003 for batch, 106001 otherwise), because notifyFailure reports
        // only when it has a request.
        Map<String, String> params = new HashMap<String, String>();
        if (Ut.isStringEmpty(source)) {
            source = "";
        }

        // 未翻译的内容
        if (Ut.isStringEmpty(content)) {
            Ut.logBaseE("TranslateCenter", "翻译失败,需要翻译的语言内容为：" + content);
            if (isBatch) {
                ApmReporter.getInstance().report(106003, "translate failed, content is empty");
            } else {
                ApmReporter.getInstance().report(106001, "translate failed, content is empty");
            }
            return null;
        }
        if (Ut.isStringEmpty(target)) {
            // 自动获取当前语言，为空的话报错
            target = getTargetLanguage(context);
            if (Ut.isStringEmpty(target)) {
                Ut.logBaseE("TranslateCenter", "翻译失败，没有设置target语言 获取当前语言失败...");
                if (isBatch) {
                    ApmReporter.getInstance().report(106003, "translate failed, target language is empty");
                } else {
                    ApmReporter.getInstance().report(106001, "translate failed, target language is empty");
                }
                return null;
            }
        }

        // MD5
        String src = toHtmlSafe(content);
        String md5 = Ut.md5(src);

        params.put("source", source);
        params.put("target", target);
        params.put("content", src);
        params.put("content_md5", md5);
        params.put("multi_language", "0");

        String timestamp = String.valueOf(System.currentTimeMillis());
        // 批量翻译时timestamp传空，签名仍使用当前时间
        if (isBatch) {
            params.put("timestamp", "");
        } else {
            params.put("timestamp", timestamp);
        }
        // Concatenated with no separators: source "", target "en", content hash M, client id C,
        // time T and key K give md5("en" + M + C + T + K); T is the same value passed to
        // getCommonParams below.
        String sign = Ut.md5(source
                + target
                + md5
                + AppInfo.getInstance().getClientId()
                + timestamp
                + AppInfo.getInstance().getClientKey());
        params.put("signature", sign);

        // 翻译扩展字段（json格式）
        if (!Ut.isStringEmpty(translateExt)) {
            params.put("translate_ext", translateExt);
        }
        // Added last, so any key the common params share with the entries above replaces that
        // entry.
        params.putAll(AppInfo.getInstance().getCommonParams(timestamp));

        return params;
    }

    // 翻译成功，通知结果
    private void notifySuccess(String result, String translateExt, SsjjHaiWaiListener callback) {
        // Success uses code 0, with the result as the message and both result and ext in the
        // params.
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        params.add("hw_param_translate_result", result);
        params.add("hw_param_translate_ext", translateExt);
        if (null != callback) {
            callback.onCallback(0, result, params);
        } else {
            Ut.logBaseE("TranslateCenter", "翻译成功，但研发传入的回调为空...");
        }
    }

    private void notifyFailure(String message, boolean isJsonBatch, HttpRequest request, SsjjHaiWaiListener callback) {
        // 失败，通知结果
        if (null != callback) {
            // Failure uses code 1 and empty params, so callers must read the reason from the
            // message.
            callback.onCallback(1, message, new SsjjHaiWaiParams());
        } else {
            Ut.logBaseE("TranslateCenter", "翻译失败，但研发传入的回调为空...");
        }
        // 上报翻译失败
        if (null != request) {
            if (isJsonBatch) {
                ApmReporter.getInstance().report(106003, message, request);
            } else {
                ApmReporter.getInstance().report(106001, message, request);
            }
        }
    }

    /**
     * 获取目标语言
     * 1、取安卓系统的
     */
    private String getTargetLanguage(Context context) {
        String target;
        // An empty system language falls back to LanguageHelper.getCurrentSpecLang, and an empty
        // result from it makes buildRequestParams fail. Only exactly "zh" gets its region: "zh"
        // with "TW" gives "zh_TW", while "en" with "US" gives just "en".
        String androidLan = Ut.getSystemLanguage(context);
        String androidCon = Ut.getSystemLanguageRegion(context);
        // 如果安卓系统语言为空，就返回切换的语言
        if (Ut.isStringEmpty(androidLan)) {
            return LanguageHelper.getCurrentSpecLang();
        }
        // 安卓语言不为空，返回的时候需要区分语种（zh需要加region）
        if ("zh".equals(androidLan)) {
            Ut.logBaseI("TranslateCenter", "获取设备语言：" + androidLan + "_" + androidCon);
            target = androidLan + "_" + androidCon;
        } else {
            Ut.logBaseI("TranslateCenter", "获取设备语言：" + androidLan);
            target = androidLan;
        }
        return target;
    }

    // 待翻译内容转为html形式
    private String toHtmlSafe(String src) {
        // 为空的话，就原样返回
        if (Ut.isStringEmpty(src)) {
            return src;
        }
        // 是json数组，需要对里面的【自定义text】做替换
        if (isJsonArray(src)) {
            JSONArray jsonArray;
            try {
                jsonArray = Ut.transformStrToJsonArray(src);
                // 为空的话，就原样返回
                if (null == jsonArray) {
                    return src;
                }
                // 遍历jsonArray数组对象
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject rowObj = Ut.getJsonObject(jsonArray, i);
                    String text = Ut.getJsonString(rowObj, "text", "");
                    if (!Ut.isStringEmpty(text)) {
                        Ut.putJsonString(rowObj, "text", Ut.replaceStrToHtml(text));
                    }
                }
                // 替换后，转为json字符串返回
                String result = Ut.transformJsonArrayToStr(jsonArray);
                if (!Ut.isStringEmpty(result)) {
                    return result;
                }
            } catch (Throwable e) {
                // ignore
            }
            return src;
        }

        // 普通字符串处理
        return Ut.replaceStrToHtml(src);
    }

    // 翻译结果从html形式还原
    private String htmlReplaceContent(String result) {
        // 为空的话，就原样返回
        if (Ut.isStringEmpty(result)) {
            return result;
        }
        // 是json数组，需要对里面的【自定义text】做替换
        if (isJsonArray(result)) {
            JSONArray jsonArray;
            try {
                jsonArray = Ut.transformStrToJsonArray(result);
                // 为空的话，就原样返回
                if (null == jsonArray) {
                    return result;
                }
                // 遍历jsonArray数组对象
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject rowObj = Ut.getJsonObject(jsonArray, i);
                    String text = Ut.getJsonString(rowObj, "text", "");
                    if (!Ut.isStringEmpty(text)) {
                        Ut.putJsonString(rowObj, "text", Ut.htmlReplace(text));
                    }
                }
                // 替换后，转为json字符串返回
                String rTrans = Ut.transformJsonArrayToStr(jsonArray);
                if (!Ut.isStringEmpty(rTrans)) {
                    return rTrans;
                }
            } catch (Throwable e) {
                // ignore
            }
            return result;
        }

        // 普通字符串处理
        return Ut.htmlReplace(result);
    }


    /**
     * 枚举实现单例模式
     */
    private enum SingletonHolder {
        INSTANCE;

        /**
         * Created once with the enum constant and never reassigned, so getTranslateCenter always
         * returns the same object.
         */
        private TranslateCenter translateCenter = new TranslateCenter();

        public TranslateCenter getTranslateCenter() {
            return translateCenter;
        }
    }
}
