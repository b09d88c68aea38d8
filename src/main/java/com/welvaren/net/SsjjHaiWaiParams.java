package com.welvaren.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Key-value params passed between the SDK and the game.
 */
public class SsjjHaiWaiParams {
    private final Map<String, Object> mParams = new HashMap<String, Object>();

    public void add(String key, String value) {
        mParams.put(key, value);
    }

    public void addObj(String key, Object value) {
        mParams.put(key, value);
    }

    // null when the key is missing
    public String getStringParam(String key) {
        Object value = mParams.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public Object getObjParam(String key) {
        return mParams.get(key);
    }
}
