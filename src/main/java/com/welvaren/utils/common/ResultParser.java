package com.welvaren.utils.common;

import com.welvaren.utils.Ut;

import org.json.JSONObject;

/**
 * Reads "code" and "msg" of a server answer as strings (null if missing).
 */
public class ResultParser {

    public static String getCode(JSONObject json) {
        return Ut.getJsonString(json, "code", null);
    }

    public static String getMessage(JSONObject json) {
        return Ut.getJsonString(json, "msg", null);
    }
}
