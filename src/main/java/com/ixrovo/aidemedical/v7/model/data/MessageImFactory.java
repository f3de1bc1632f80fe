/*
 * Builds outgoing IM messages and robot answers. create() fills the common fields: a fresh msgId,
 * the logged-in user as sender, the chat as receiver, sending status, send time, and a JSON
 * feature holding the scene. The text, image and robot-answer builders add their own content on
 * top. msgIds come from one static counter that all builders share, so ids keep increasing across
 * message kinds. A feature string is edited by parsing it as a JSON object, adding the key and
 * writing it back.
 */
package com.ixrovo.aidemedical.v7.model.data;

import android.text.TextUtils;

import com.ixrovo.aidemedical.v7.entities.MessageIm;
import com.ixrovo.aidemedical.v7.entities.ebmodel.AnswerClickModel;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.consultation.connectionplug.ConnPlug;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建用户要发出的IM消息：发送中（status 2）、自己发出（userType 1），msgId在本机生成：
 * 毫秒时间×1000，同一毫秒内再发依次加1000，互不重复且递增（每条之后留出的号段给对方对它的回复）。
 */
public class MessageImFactory {

    /*机器人协议消息的msgType*/
    public static final int MSG_TYPE_ROBOT = 71000;
    /*AI协议消息的msgType*/
    public static final int MSG_TYPE_AI = 72002;
    public static final int MSG_TYPE_TEXT = 1;
    public static final int MSG_TYPE_IMAGE = 3;
    public static final int STATUS_SENDING = 2;

    /*相邻两条发出消息的msgId至少相差的值*/
    private static final long MSG_ID_STEP = 1000L;

    private static MessageImFactory sInstance;
    private static long sLastMsgId;

    private MessageImFactory() {
    }

    public static synchronized MessageImFactory getInstance() {
        if (sInstance == null) {
            sInstance = new MessageImFactory();
        }
        return sInstance;
    }

    /**
     * 用户对机器人问题的回答：被回答的消息换成回答内容（RESPONSE），挂上新的IM消息。
     *
     * @param isAiMsg 回答的是AI消息
     * @param scene   会话场景（"0" 普通，"1" PA医生）
     * @param feature 回答附带的上下文（如语音识别的回复上下文），可为null
     */
    public static RobotProtocol createRobotAnswerMessageIm(boolean isAiMsg, AnswerClickModel model, long chatId,
                                                           String scene, String feature) {
        RobotProtocol robotProtocol = model.robotProtocol.builderMessageProtocolByResponse(model.responseBody);
        // For a robot answer the chat id serves as receiver, chat and real doctor alike, and
        // isAiMsg chooses between the AI and robot msgType.
        MessageIm messageIm = create(chatId, chatId, isAiMsg ? MSG_TYPE_AI : MSG_TYPE_ROBOT, scene);
        if (feature != null) {
            // Added to the feature JSON that already holds the scene, so the feature ends up with
            // both scene and responseContext keys.
            messageIm.feature = putFeature(messageIm.feature, "responseContext", feature);
        }
        robotProtocol.mMessageIm = messageIm;
        robotProtocol.userId = messageIm.fromId;
        robotProtocol.consultantId = chatId;
        robotProtocol.isOldMessageType = false;
        return robotProtocol;
    }

    /**
     * 没有文字时返回null（不发送空消息）。
     */
    public MessageIm createTextMessageIm(String text, long chatId, long realChatId, String scene) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        MessageIm messageIm = create(chatId, realChatId, MSG_TYPE_TEXT, scene);
        messageIm.msgText = text;
        return messageIm;
    }

    /**
     * 没有图片路径时返回null。
     */
    public MessageIm createImageMessageIm(String path, long chatId, long realChatId, String scene) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        MessageIm messageIm = create(chatId, realChatId, MSG_TYPE_IMAGE, scene);
        messageIm.msgImgUrl = path;
        return messageIm;
    }

    private static MessageIm create(long chatId, long realChatId, int msgType, String scene) {
        MessageIm messageIm = new MessageIm();
        messageIm.msgId = nextMsgId();
        messageIm.fromId = ConnPlug.get().getUserProfileService().getUserId();
        messageIm.toId = chatId;
        messageIm.chatId = chatId;
        messageIm.realDoctorId = realChatId;
        messageIm.msgType = msgType;
        messageIm.userType = 1;
        messageIm.status = STATUS_SENDING;
        messageIm.msgSendDate = System.currentTimeMillis();
        messageIm.feature = putFeature(null, "scene", scene);
        return messageIm;
    }

    private static synchronized long nextMsgId() {
        // Takes the larger of the previous id plus 1000 and the current millisecond times 1000. At
        // 2000 ms the first id is 2,000,000. A second call in the same millisecond gets
        // max(2,001,000, 2,000,000) = 2,001,000. A call at 2001 ms then gets max(2,002,000,
        // 2,001,000) = 2,002,000. So after a burst, ids run ahead of the clock and follow the
        // counter until time catches up. The method is synchronized on the class, so concurrent
        // builders never get the same id.
        sLastMsgId = Math.max(sLastMsgId + MSG_ID_STEP, System.currentTimeMillis() * MSG_ID_STEP);
        return sLastMsgId;
    }

    private static String putFeature(String feature, String key, String value) {
        try {
            JSONObject jsonObject = feature == null ? new JSONObject() : new JSONObject(feature);
            jsonObject.put(key, value);
            return jsonObject.toString();
        } catch (JSONException e) {
            // A feature that is not valid JSON comes back unchanged, and the new key is dropped.
            return feature;
        }
    }
}
