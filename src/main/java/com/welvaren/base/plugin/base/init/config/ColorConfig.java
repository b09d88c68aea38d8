/*
 * Holds the UI colors as public static strings and lets an optional config class and a JSON file
 * override them at startup. init picks a config class: the first name in CustomConfigClassNames
 * that loads, otherwise the platform class named by COLOR_CONFIG_CLASS_NAME. It then creates an
 * instance with that class's no-argument constructor. loadJsonFileConfig reads the JSON from
 * InitStarter and picks the most specific object present, department then region.
 * updateColorConfig copies matching keys by reflection onto the chosen class's public static
 * String fields, so init must run before these fields are read for the overrides to show.
 */
package com.welvaren.base.plugin.base.init.config;

import android.content.Context;

import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.init.resource.InitStarter;
import com.welvaren.base.plugin.base.login.view.CustomConfigClassNames;
import com.welvaren.utils.Ut;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

public class ColorConfig {

    /**
     * Colors use the #AARRGGBB form with alpha first, as in the translucent 4D alpha of
     * sPrimaryBtnMainBgTranslucentColor; a JSON key equal to a field name replaces that value with
     * an unchecked string.
     */
    public static String sDialogNegativeBtnColorDeep     = "#FFFFFFFF";
    public static String sDialogNegativeBtnColorLight    = "#FFFFFFFF";
    public static String sDialogNegativeBtnStrokeColor   = "#FFE9E9E9";
    public static String sDialogNegativeBtnTextColor     = "#FF696969";
    public static String sDialogPositiveBtnColorDeep     = "#FFDCA973";
    public static String sDialogPositiveBtnColorLight    = "#FFE6CB96";
    public static String sDialogPositiveBtnStrokeColor   = "#00000000";
    public static String sDialogPositiveBtnTextColor     = "#FFFFFFFF";

    public static String sInputBarBgColor                = "#FFFFFFFF";
    public static String sInputBarStrokeColor            = "#FFE9E9E9";
    public static String sInputBarTextColor              = "#FF333333";

    public static String sLoginWayBtnBgColor             = "#FFFFFFFF";
    public static String sLoginWayBtnStrokeColor         = "#FFC4C4C4";
    public static String sLoginWayBtnTextColor           = "#FF333333";

    public static String sPrimaryBtnMainBgColor               = "#FFDCA973";  //按钮颜色
    public static String sPrimaryBtnMainBgTranslucentColor    = "#4DDCA973";  //按钮半透明主色
    public static String sPrimaryBtnStrokeColor               = "#00000000";  //按钮边框颜色
    public static String sPrimaryBtnSubBgColor                = "#FFE6CB96";  //按钮渐变副色
    public static String sPrimaryBtnTextColor                 = "#FFFFFFFF";  //按钮文字颜色
    public static String sSecondaryBtnMainBgColor             = "#FFFFFFFF";
    public static String sSecondaryBtnSubBgColor              = "#FFFFFFFF";
    public static String sSecondaryBtnTextColor               = "#FF696969";

    public static String sPrimaryDividerColor            = "#FFE9E9E9";  //分隔线颜色

    public static String sPrimaryTextColor               = "#FF333333";  //主文字颜色
    public static String sSecondaryTextColor             = "#FF888888";  //次文字颜色
    public static String sSpecialTextColor               = "#FFDDAB75";  //特殊文字颜色
    public static String sProtocolTextColor              = "#FF333333";  //协议文字颜色
    public static String sAutoLoginTextColor             = "#FFCDA16D";  //欢迎文字颜色
    public static String sThemeTextColor                 = "#FF333333";  //主题文字颜色

    public static String sPrimaryThemeColor              = "#FFDCA973";
    public static String sSecondaryThemeColor            = "#FFE6CB96";

    public static String sRegularBgColor                 = "#FFFFFFFF";  //背景颜色
    public static String sSpecialBgColor                 = "#FFF5F5F5";  //特殊背景颜色
    public static String sRegularBtnBgColor              = "#FFFFFFFF";

    /**
     * Loaded by name only when no custom class name loads; if this lookup also fails, klass stays
     * null and the JSON is applied to ColorConfig itself.
     */
    private static final String COLOR_CONFIG_CLASS_NAME  = "com.welvaren.plugin.base.init.config.PlatColorConfig";
    private static final String TAG = "ColorConfig";

    /**
     * 初始化颜色配置
     */
    public static void init(Context context) {
        Class<?> klass = null;
        try {
            // A custom class that loads but whose constructor throws stays in klass, so the JSON
            // still targets it; only a failed lookup leaves klass null.
            klass = getCustomConfigClass();
            if (klass == null) {
                klass = Class.forName(COLOR_CONFIG_CLASS_NAME);
                Ut.logBaseI(TAG, "使用平台配置");
            } else {
                Ut.logBaseI(TAG, "使用定制UI配置");
            }
            klass.getConstructor().newInstance();
        } catch (Exception e) {
            Ut.logBaseI(TAG, "使用默认配置");
        }
        // Runs after the constructor, so for any key present in the JSON, the JSON value is the
        // one that remains, whichever branch above was taken.
        loadJsonFileConfig(klass, context);
    }

    /**
     * 从配置文件中读取适用配置，仅支持string类型的值
     */
    private static void loadJsonFileConfig(Class<?> klass, Context context) {
        // A null klass means no config class loaded, so ColorConfig's own fields become the
        // target.
        if (klass == null)
            klass = ColorConfig.class;
        JSONObject json = InitStarter.loadConfigJson(context);
        if (json != null) {
            try {
                Ut.logBaseI(TAG, "存在UI配置文件");
                Ut.logBaseI(TAG, "config class：" + klass.getName());
                // Example: with sDepartment "d" and JSON {"d":{R:{...}}}, where R is
                // Region.getRegion(), only the inner region object is applied. If R is missing,
                // the whole "d" object is used, and if "d" is missing, the top-level object is
                // used, so keys are never merged across levels.
                if (!Ut.isStringEmpty(WelvarenLocalConfig.sDepartment)) {
                    JSONObject department = Ut.getJsonObject(json, WelvarenLocalConfig.sDepartment);
                    if (department != null) {
                        Ut.logBaseI(TAG, "UI配置文件存在部门配置");
                        JSONObject region = Ut.getJsonObject(department, Region.getRegion());
                        if (region != null) {
                            Ut.logBaseI(TAG, "UI配置文件存在地区配置");
                            updateColorConfig(klass, region);
                        } else {
                            Ut.logBaseI(TAG, "UI配置文件地区配置异常，使用默认配置");
                            updateColorConfig(klass, department);
                        }
                    } else {
                        Ut.logBaseI(TAG, "UI配置文件部门配置异常，使用默认配置");
                        updateColorConfig(klass, json);
                    }
                } else {
                    Ut.logBaseI(TAG, "UI配置文件没有部门配置，使用默认配置");
                    updateColorConfig(klass, json);
                }
            } catch (Exception e) {
                Ut.logBaseE(TAG, "UI配置文件解析报错，使用默认配置");
                updateColorConfig(klass, json);
            }
        } else {
            Ut.logBaseI(TAG, "不存在UI配置文件");
        }
    }

    private static void updateColorConfig(Class<?> klass, JSONObject config) {
        if (klass == null || config == null)
            return;
        try {
            // getFields returns only public fields, inherited ones included; the checks below skip
            // instance fields and non-String fields.
            for (Field field : klass.getFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers)) {
                    if (field.getType().equals(String.class)) {
                        String name = field.getName();
                        if (config.has(name)) {
                            // getString turns non-string JSON values into text; any exception ends
                            // the loop silently, and fields set before it keep their new values.
                            field.set(null, config.getString(name));
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private static Class<?> getCustomConfigClass() {
        // Returns the first class in list order that loads; names that raise
        // ClassNotFoundException are skipped, and null means none loaded.
        for (String className : CustomConfigClassNames.classNames) {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
            }
        }
        return null;
    }

}
