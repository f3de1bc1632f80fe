/*
 * Parses a tip message body, reading a single content string after the base ContentBody parse has
 * run on the same JSON.
 */
package com.ixrovo.aidemedical.v7.entities.protocol.server;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提示类消息
 *
 */
public class TipBody extends ContentBody<TipBody> {

    private static final String TAG = TipBody.class.getSimpleName();

    public String content;

    @Override
    public TipBody parse(String json) {
        super.parse(json);
        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObject = null;
            try {
                Log.e(TAG, "Message Protocol parse CardBody json:" + json);
                jsonObject = new JSONObject(json);
                // A missing key gives an empty string. Malformed JSON is only logged, and parse
                // still returns this with content left as it was.
                content = jsonObject.optString("content");

            } catch (JSONException e) {
                Log.e(TAG, "Message Protocol parse CardBody json error=====>>:" + json);
            }
        }
        Log.e(TAG, "Message Protocol parse CardBody result=====>>:" + toString());
        return this;
    }

}
