package com.welvaren.utils.http.core.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request params, sent in insertion order.
 */
public class HttpParams extends LinkedHashMap<String, String> {

    public void addAll(Map<String, String> m) {
        putAll(m);
    }
}
