/*
 * Pulls the single content string out of a card message. The inner card JSON is left undecoded for
 * whoever renders it.
 */
package com.ixrovo.aidemedical.v7.entities.protocol.server;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用卡片 {@link ProtocolType#CARD}：content是CommonImCard的json文本。
 */
public class CardBody extends ContentBody<CardBody> {

    private static final String TAG = CardBody.class.getSimpleName();

    public String content;  //CommonImCard的json

    @Override
    public CardBody parse(String json) {
        super.parse(json);
        if (!TextUtils.isEmpty(json)) {
            try {
                // A missing key gives an empty string, and malformed JSON leaves content as it
                // was.
                content = new JSONObject(json).optString("content");
            } catch (JSONException e) {
                Log.e(TAG, "Message Protocol parse CardBody json error=====>>:" + json);
            }
        }
        return this;
    }
}
