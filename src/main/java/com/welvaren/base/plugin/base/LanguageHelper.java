package com.welvaren.base.plugin.base;

import com.welvaren.utils.Ut;

import java.util.Locale;

/**
 * The device language.
 */
public class LanguageHelper {

    public static String getCurrentLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Language plus "_" and country when a country is set, e.g. "zh_TW".
     */
    public static String getCurrentSpecLang() {
        Locale locale = Locale.getDefault();
        if (Ut.isStringEmpty(locale.getCountry())) {
            return locale.getLanguage();
        }
        return locale.getLanguage() + "_" + locale.getCountry();
    }
}
