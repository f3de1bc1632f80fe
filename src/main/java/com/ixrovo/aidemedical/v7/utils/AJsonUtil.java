package com.ixrovo.aidemedical.v7.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-safe reads from org.json objects.
 */
public class AJsonUtil {

    /**
     * The value under the key as text (a nested object or array as its JSON text); null when the
     * object is null or the key is missing or null.
     */
    public static String getStringValue(JSONObject json, String key) {
        if (json == null || json.isNull(key)) {
            return null;
        }
        return String.valueOf(json.opt(key));
    }

    /**
     * The value under the key as a boolean ("true" text included); false when absent.
     */
    public static boolean getBooleanValue(JSONObject json, String key) {
        return json != null && json.optBoolean(key, false);
    }

    /**
     * The text parsed as a JSON object; null when it is empty or not an object.
     */
    public static JSONObject string2JsonObject(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
