/*
 * Subclasses list candidate class names, and findCustomClass loads them by name in list order and
 * returns the first that exists.
 */
package com.welvaren.base.plugin.base.login.view.common;

import com.welvaren.utils.Ut;

import java.util.List;

public abstract class BaseViewDelegate {

    protected abstract List<String> getCustomClassNames();

    // the first listed class that can be loaded, or null
    protected Class<?> findCustomClass() {
        for (String name : getCustomClassNames()) {
            try {
                return Class.forName(name);
            } catch (ClassNotFoundException e) {
                Ut.logBaseI("custom view class not found: " + name);
            }
        }
        return null;
    }
}
