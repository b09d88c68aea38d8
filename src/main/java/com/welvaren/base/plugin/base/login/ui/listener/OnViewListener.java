/*
 * Callback from login views: page, action, a flag and optional params.
 */
package com.welvaren.base.plugin.base.login.ui.listener;

import com.welvaren.net.SsjjHaiWaiParams;

public interface OnViewListener {
    void onClick(int page, int action, boolean flag, SsjjHaiWaiParams params);
}
