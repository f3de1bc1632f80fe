/*
 * String-to-string map for message headers, filled from a JSON object and read through small
 * helpers. parse adds each key with its value turned into text, so numbers and booleans come back
 * as strings. Keys already present are overwritten and other entries are kept. copyOf gives a
 * separate map with the same entries, so changes to one map do not reach the other.
 */
package com.ixrovo.aidemedical.v7.entities.protocol.server;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 消息头：键值对，值一律按文本保存。
 * 已知的键：templateId（模板id）、delayTime（读秒毫秒数）、isAIEnable、bizType、bizId。
 * Gson序列化后就是普通的json对象，可以再用 {@link #parse(String)} 读回。
 */
public class HeaderMap extends HashMap<String, String> {

    private static final long serialVersionUID = 1L;
    private static final String TAG = HeaderMap.class.getSimpleName();

    public HeaderMap() {
    }

    /**
     * 读入json对象的每个键，数字和布尔值也按文本保存；json为空或不合法时保持原值。
     */
    public HeaderMap parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return this;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns values into text. For example,
                // {"delayTime":1500,"isAIEnable":true} stores "1500" and "true".
                put(key, jsonObject.optString(key));
            }
        } catch (JSONException e) {
            Log.e(TAG, "Message Protocol parse HeaderMap json error=====>>:" + json);
        }
        return this;
    }

    public HeaderMap copyOf() {
        HeaderMap headerMap = new HeaderMap();
        headerMap.putAll(this);
        return headerMap;
    }

    /**
     * 没有该键时返回null
     */
    public String getValueByKey(String key) {
        return get(key);
    }

    public String getStringVal(String key) {
        return get(key);
    }

    /**
     * 值为"true"（不区分大小写）时为true，没有该键时为false
     */
    public boolean getBooleanVal(String key) {
        // Boolean.parseBoolean returns false for null, so a missing key reads the same as "false".
        // "TRUE" reads as true and "1" as false.
        return Boolean.parseBoolean(get(key));
    }
}
