/*
 * Parses an evoke message into a single function type integer, read with optInt.
 */
package com.ixrovo.aidemedical.v7.entities.protocol.server;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 唤起节点 {@link ProtocolType#EVOKE}：机器人要求用户拍照上传或语音回答。
 * json：{"functionType":1}
 */
public class EvokeBody extends ContentBody<EvokeBody> {

    private static final String TAG = EvokeBody.class.getSimpleName();

    public int functionType;    //1:拍照上传 2:语音回答

    @Override
    public EvokeBody parse(String json) {
        super.parse(json);
        if (!TextUtils.isEmpty(json)) {
            try {
                // A missing or non-numeric value gives 0, which matches neither documented type;
                // malformed JSON leaves the earlier value.
                functionType = new JSONObject(json).optInt("functionType");
            } catch (JSONException e) {
                Log.e(TAG, "Message Protocol parse EvokeBody json error=====>>:" + json);
            }
        }
        return this;
    }
}
