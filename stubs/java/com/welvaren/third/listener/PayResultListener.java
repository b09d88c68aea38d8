// Stand-in for the third-party SDK's pay result listener.
package com.welvaren.third.listener;

import com.welvaren.third.model.PayOrderResult;

public interface PayResultListener {
    void onCallback(int state, String msg, PayOrderResult result);
}
