/*
 * Stand-in for OkGo 3's header map.
 */
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders {
    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        // Nulls are stored; the library's put ignores them.
        headersMap.put(key, value);
    }

    public String remove(String key) {
        return headersMap.remove(key);
    }

    public void put(HttpHeaders headers) {
        if (headers != null) headersMap.putAll(headers.headersMap);
    }
}
