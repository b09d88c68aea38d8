/*
 * Turns a raw server string into exactly one callback: onException for text that is not a JSON
 * object, onSuccess for code 1, and onFailed otherwise.
 */
package com.welvaren.utils.base;

import com.welvaren.utils.Ut;

import org.json.JSONObject;

/**
 * Parses the SDK server's answer {"code":1,"msg":..,"data":{..}}; code 1 is success.
 */
public class ResponseParser {

    public interface ParseCallback<T> {
        void onSuccess(T data);

        void onFailed(String originData, JSONObject json);

        void onException(Exception e);
    }

    public static void parse(String originData, ParseCallback<JSONObject> cb) {
        JSONObject json;
        try {
            json = new JSONObject(originData);
        } catch (Exception e) {
            cb.onException(e);
            return;
        }
        // A missing or non-numeric code reads as 0 and fails, while {"code":1} with no data object
        // still succeeds, with an empty JSONObject.
        if (Ut.getJsonInt(json, "code", 0) == 1) {
            JSONObject data = json.optJSONObject("data");
            cb.onSuccess(data == null ? new JSONObject() : data);
        } else {
            cb.onFailed(originData, json);
        }
    }
}
