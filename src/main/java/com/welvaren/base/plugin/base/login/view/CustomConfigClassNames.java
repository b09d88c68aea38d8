package com.welvaren.base.plugin.base.login.view;

import java.util.Arrays;
import java.util.List;

/**
 * Custom UI classes, tried in order: colour configs and login views.
 */
public class CustomConfigClassNames {
    public static String[] classNames = {"com.welvaren.customui.slsm.SlsmLoginUiConfig"};
    public static List<String> sLoginViewClassNames = Arrays.asList("com.welvaren.customui.slsm.login.SlsmLoginView");
}
