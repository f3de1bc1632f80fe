/*
 * Represents one robot protocol message envelope: user and consultant ids, a header, a protocol
 * type, a typed content and an aiContent string, tied to the MessageIm it came from. parse reads
 * the envelope from JSON, resolving the protocol type first and then building the content from it;
 * toJSONObject and toJson write the same keys back out. copyOf makes a copy with its own header
 * and content. builderMessageProtocolByResponse uses copyOf to turn a received message into a
 * RESPONSE message that carries a given ResponseBody.
 */
package com.ixrovo.aidemedical.v7.entities.protocol.server;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.ixrovo.aidemedical.v7.entities.MessageIm;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机器人传出的json协议
 *
 */
public class RobotProtocol implements IServerProtocolParser<RobotProtocol> {

    private static final String TAG = "RobotProtocol";

    public HeaderMap header = new HeaderMap();
    public String originalJson;         //原始json
    public long userId;
    public long consultantId;
    public ProtocolType protocolType;   //消息类型
    private Content content;            //消息内容
    public boolean isOldMessageType;           //处理旧消息类型
    public boolean isImmediatelyMsg;           //是否消息立即展示
    public MessageIm mMessageIm;            //该消息对应的原消息。
    public String aiContent;

    public HeaderMap getHeaderMap() {
        return header;
    }

    public ProtocolType getProtocolType() {
        return protocolType;
    }

    public RobotProtocol(MessageIm messageIm, boolean isOldMessageType) {
        this.mMessageIm = messageIm;
        this.isOldMessageType = isOldMessageType;
    }

    public RobotProtocol(MessageIm messageIm) {
        this(messageIm, false);
    }

    @Override
    public RobotProtocol parse(String json) {
        Log.e(TAG, "Message Protocol parse json:" + json);
        if (TextUtils.isEmpty(json)) {
            // Both empty input and malformed JSON return null rather than this, so callers must
            // check the result; on a parse error, the fields set before the error keep their
            // values.
            return null;
        }
        this.originalJson = json;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            userId = jsonObject.optLong("userId");
            consultantId = jsonObject.optLong("consultantId");
            String jsonheaderMap = jsonObject.optString("header");
            header.parse(jsonheaderMap);
            // protocolType must be set before parserContentBody runs, because the content parser
            // is selected using it.
            protocolType = ProtocolType.of(jsonObject.optInt("protocolType"));
            String contentStr = jsonObject.optString("content");
            parserContentBody(contentStr);
            // optString gives an empty string for a missing key, so after a successful parse
            // aiContent is never null and toJSONObject writes it back out.
            aiContent = jsonObject.optString("aiContent");

        } catch (JSONException e) {
            Log.e(TAG, "Message Protocol parse json error=====>>:");
            Log.e(TAG, "Message Protocol parse json error=====>>:" + json);
            return null;
        }
        Log.e(TAG, "Message Protocol parse json result:" + this.toString());
        return this;
    }

    public static RobotProtocol create(MessageIm MessageIm, boolean isOldMessageType) {
        return new RobotProtocol(MessageIm, isOldMessageType);
    }

    public static RobotProtocol create(MessageIm MessageIm) {
        return new RobotProtocol(MessageIm, false);
    }

    private static RobotProtocol create() {
        return new RobotProtocol(null);
    }

    private void parserContentBody(String json) {
        // The factory is tried first, with the protocol type as an extra argument. If it returns
        // null, a plain Content for that type is built and, when the string is non-empty, parsed
        // directly.
        content = ProtocolParserFactory.parse(Content.class, json, Pair.<Class, Object>create(ProtocolType.class, protocolType));
        if (content == null) {
            content = new Content(protocolType);
            if(!TextUtils.isEmpty(json)) {
                content.parse(json);
            }
            Log.e(TAG, "parserContentBody==parse===>>" + content);
        } else {
            Log.e(TAG, "parserContentBody=ProtocolParserFactory====>>" + content);
        }
    }

    public Content getContent() {
        return content;
    }

    public MessageIm getMessageIm() {
        return mMessageIm;
    }

    public RobotProtocol copyOf() {
        // Starts from an instance with no MessageIm and then copies fields across. The header and
        // content get their own copies, mMessageIm is shared, and isOldMessageType and
        // isImmediatelyMsg stay false.
        RobotProtocol robotProtocol = RobotProtocol.create();
        robotProtocol.originalJson = originalJson;
        robotProtocol.mMessageIm = mMessageIm;
        robotProtocol.userId = userId;
        robotProtocol.consultantId = consultantId;
        robotProtocol.protocolType = protocolType;
        robotProtocol.header = header.copyOf();
        robotProtocol.content = content.copyOf(content.mContentBody);
        robotProtocol.aiContent = aiContent;
        return robotProtocol;
    }

    public String toJson() {
        JSONObject jsonObject = toJSONObject();
        if (jsonObject != null) {
            return jsonObject.toString();
        }
        return null;
    }

    public JSONObject toJSONObject() {
        // Each key is put in its own try block, so a failure on one is logged and the others are
        // still written; protocolType, content and aiContent are omitted when null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            Log.e(TAG, "Message Protocol to json userId param  error =====>>:" + userId);
        }
        try {
            jsonObject.put("consultantId", consultantId);
        } catch (JSONException e) {
            Log.e(TAG, "Message Protocol to json consultorId param  error =====>>:" + consultantId);
        }
        try {
            if (protocolType != null)
                jsonObject.put("protocolType", protocolType.getId());
        } catch (JSONException e) {
            Log.e(TAG, "Message Protocol to json protocolType param  error =====>>:" + protocolType);
        }
        try {
            // The header is stored as a JSON string rather than a nested object, matching the
            // optString read in parse.
            jsonObject.put("header", JsonUtil.obj2Json(header));
        } catch (JSONException e) {
            Log.e(TAG, "Message Protocol to json header param  error =====>>:" + header);
        }

        if (null != content) {
            try {

                jsonObject.put("content", content.toJson());
            } catch (JSONException e) {
                Log.e(TAG, "Message Protocol to json content param  error =====>>:" + content);
            }
        }

        if (null != aiContent) {
            try {
                jsonObject.put("aiContent", aiContent);
            } catch (JSONException e) {
                Log.e(TAG, "Message Protocol to json content param  error =====>>:" + aiContent);
            }
        }

        return jsonObject;
    }

    /*通过选项，构建一个回答消息*/
    public RobotProtocol builderMessageProtocolByResponse(ResponseBody optionBodys) {
        // The copy keeps the ids, header, aiContent and source MessageIm. Only its content is
        // rebuilt around the given ResponseBody, and its type is forced to RESPONSE, leaving this
        // instance unchanged.
        RobotProtocol robotProtocol = copyOf();
        robotProtocol.content = content.copyOf(optionBodys);
        robotProtocol.protocolType = ProtocolType.RESPONSE;
        return robotProtocol;
    }

    @Override
    public String toString() {
        return "RobotProtocol{" +
                "originalJson='" + originalJson + '\'' +
                ", userId=" + userId +
                ", consultantId=" + consultantId +
                ", header=" + header +
                ", protocolType=" + protocolType +
                ", content=" + content +
                ", isOldMessageType=" + isOldMessageType +
                ", isImmediatelyMsg=" + isImmediatelyMsg +
                ", mMessageIm=" + mMessageIm +
                ", aiContent='" + aiContent + '\'' +
                '}';
    }
}
