/*
 * Reads the switchable-node reply. Each entry of the messages array becomes a RobotProtocol
 * created without an IM message, and entries that parse to null are dropped.
 */
package com.ixrovo.aidemedical.v7.entities.robot;

import android.text.TextUtils;
import android.util.Log;

import com.ixrovo.aidemedical.v7.entities.MessageIm;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * robot.getSwitchNodeList 的返回：可切换的节点，每个是一条机器人协议（顶部Banner）。
 * json：{"messages":[<RobotProtocol json>, ...]}，每一项可以是json对象或json文本。
 */
public class MessageResultResp {

    private static final String TAG = MessageResultResp.class.getSimpleName();

    public List<RobotProtocol> messages = new ArrayList<>();

    /**
     * json为空或不合法时返回null；解析不了的节点被跳过。
     */
    public static MessageResultResp formJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        MessageResultResp resp = new MessageResultResp();
        try {
            // optJSONArray returns null when messages is absent or is not an array, so such a
            // reply yields an empty list, not null.
            JSONArray array = new JSONObject(json).optJSONArray("messages");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // optString turns an object entry into its JSON text, so object entries and
                    // text entries reach the same parse.
                    RobotProtocol protocol = RobotProtocol.create((MessageIm) null).parse(array.optString(i));
                    if (protocol != null) {
                        resp.messages.add(protocol);
                    }
                }
            }
        } catch (JSONException e) {
            // A reply that is not a JSON object fails here, and null is returned in place of a
            // partial list.
            Log.e(TAG, "formJson error:" + json);
            return null;
        }
        return resp;
    }
}
