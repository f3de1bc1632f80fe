/*
 * Top-level parser for a message's content JSON. It reads the node fields from the object, then
 * uses the protocol type fixed at construction to create the matching body class, which parses the
 * same whole JSON. copyOf reuses the node fields with a different body. toJson merges the body
 * fields and node fields back into one flat object. The protocol type is private and set only in
 * the constructor, so one Content never switches body kinds; a new Content is needed for another
 * type.
 */
package com.ixrovo.aidemedical.v7.entities.protocol.server;

import android.text.TextUtils;
import android.util.Log;

import com.ixrovo.aidemedical.v7.entities.protocol.TopBannerBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息内容（一级协议头）。content json中平铺着节点信息（nodeId、extData、closeTxt）
 * 和内容体的字段，内容体的种类由协议类型决定。
 *
 * 例如机器人问题：{"nodeId":"12","extData":"{}","questionBody":{...},"answerBody":{...}}
 */
public class Content implements IServerProtocolParser<Content> {

    private static final String TAG = Content.class.getSimpleName();

    private ProtocolType protocolType;      //协议类型，决定内容体的种类
    public ContentBody mContentBody;        //内容体（二级协议头）
    public String nodeId;                   //机器人节点id
    public String extData;                  //扩展数据（json对象文本），如用户语音的audioForClient
    public String closeTxt;                 //节点关闭（无法作答）时发给医生的文本

    public Content(ProtocolType protocolType) {
        this.protocolType = protocolType;
    }

    public ContentBody getContentBody() {
        return mContentBody;
    }

    /**
     * 读取节点信息，并按协议类型解析内容体；未知的协议类型没有内容体。
     * json为空或不合法时各字段保持原值，仍返回自身。
     */
    @Override
    public Content parse(String json) {
        // Empty input returns at once and leaves nodeId, extData, closeTxt and the body unchanged.
        if (TextUtils.isEmpty(json)) {
            return this;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Missing keys give null, so a content without extData is not taken for an empty one.
            nodeId = jsonObject.optString("nodeId", null);
            extData = jsonObject.optString("extData", null);
            closeTxt = jsonObject.optString("closeTxt", null);
        } catch (JSONException e) {
            Log.e(TAG, "Message Protocol parse Content json error=====>>:" + json);
            return this;
        }
        // Each call creates a fresh body. For example, type ROBOT_NODE gives a QABody that parses
        // the same flat json the node fields came from.
        ContentBody contentBody = createContentBody(protocolType);
        // Types with no case give null here, which leaves mContentBody as it was; on a new Content
        // that is null.
        if (contentBody != null) {
            mContentBody = contentBody.parse(json);
        }
        return this;
    }

    private static ContentBody createContentBody(ProtocolType protocolType) {
        // This guard is needed because switching on a null enum throws a NullPointerException.
        if (protocolType == null) {
            return null;
        }
        switch (protocolType) {
            case ROBOT_NODE:
                return new QABody();
            case RESPONSE:
                return new ResponseBody();
            case CONTROL_RD:
                return new ControlRDBody();
            case CONTROL_OPERATION:
                return new ControlOperationBody();
            case ERROR:
                return new ErrorBody();
            case ANIMATION:
                return new AnimationBody();
            case TIP:
                return new TipBody();
            case CARD:
                return new CardBody();
            case AI_RECOMMEND:
                return new AiRecommendBody();
            case EVOKE:
                return new EvokeBody();
            case HIGH_LIGHT_TIP:
                return new CommonHighLightTipBody();
            case TOP_BANNER:
                return new TopBannerBody();
            default:
                return null;
        }
    }

    /**
     * 同一协议类型和节点信息的副本，内容体换成给定的contentBody（如用户的回答）。
     */
    public Content copyOf(ContentBody contentBody) {
        // The given body is stored as passed, not copied, and the original's body is not carried
        // over.
        Content content = new Content(protocolType);
        content.nodeId = nodeId;
        content.extData = extData;
        content.closeTxt = closeTxt;
        content.mContentBody = contentBody;
        return content;
    }

    /**
     * 内容体的字段和节点信息写入同一个json对象；节点信息为null时不写。
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        // A ResponseBody writes its fields into the object directly. Other bodies return text that
        // is parsed into a new object.
        if (mContentBody instanceof ResponseBody) {
            ((ResponseBody) mContentBody).toJson(jsonObject);
        } else if (mContentBody != null) {
            try {
                // If the body text fails to parse, the object stays empty and only the node fields
                // are written.
                jsonObject = new JSONObject(mContentBody.toJson());
            } catch (JSONException e) {
                Log.e(TAG, "Message Protocol Content body to json error=====>>:" + mContentBody);
            }
        }
        try {
            // These writes replace any keys of the same name from the body's raw JSON. A null
            // value removes the key instead, so with nodeId "12" and extData null the output has
            // "nodeId":"12" and no extData key at all.
            jsonObject.put("nodeId", nodeId);
            jsonObject.put("extData", extData);
            jsonObject.put("closeTxt", closeTxt);
        } catch (JSONException e) {
            Log.e(TAG, "Message Protocol Content to json error=====>>:" + nodeId);
        }
        return jsonObject.toString();
    }

    @Override
    public String toString() {
        return "Content{" +
                "protocolType=" + protocolType +
                ", mContentBody=" + mContentBody +
                ", nodeId='" + nodeId + '\'' +
                ", extData='" + extData + '\'' +
                ", closeTxt='" + closeTxt + '\'' +
                '}';
    }
}
