// Stand-in for com.msagecore.http.HeaderUtils, part of the JS ad engine library that the SDK is built on.
package com.msagecore.http;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;

public final class HeaderUtils {
    /** A map keyed by the response headers that the JS wants back; the request fills in their values. */
    public static Map<String, String> getResponseHeader(JSONArray names) {
        Map<String, String> headers = new LinkedHashMap<String, String>();
        for (int i = 0; names != null && i < names.length(); i++) {
            headers.put(names.optString(i), null);
        }
        return headers;
    }
}
