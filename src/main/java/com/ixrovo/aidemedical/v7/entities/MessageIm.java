package com.ixrovo.aidemedical.v7.entities;

import android.text.TextUtils;

import com.ixrovo.aidemedical.v7.utils.JsonUtil;

/**
 * 一条 IM 消息，和宿主 IM 服务、本地消息库之间以 JSON 字符串传递（Gson，键与字段名一致）。
 * 旧格式消息按 msgType 展示；机器人协议消息的 msgText 是 RobotProtocol 的 JSON。
 */
public class MessageIm {

    /*本地库自增 id，未入库时为 null*/
    public Long _id;
    public long msgId;
    public long fromId;
    public long toId;
    public long chatId;
    /*实际接诊的医生 id*/
    public long realDoctorId;
    /*发送时间，毫秒*/
    public long msgSendDate;
    public int msgType;
    /*4 为留言*/
    public int type;
    /*0 收到的消息，1 自己发出的消息*/
    public int userType;
    /*发送状态：2 发送中，1 成功，-1 失败*/
    public int status;
    /*1 表示重发*/
    public int resendFlag;
    /*语音时长，秒*/
    public int audioLength;
    /*语音是否已听：0 未听，1 已听*/
    public int isAudioRead;
    /**
     * Whether the audio is playing now. Screen state only, so it is left out of the JSON.
     */
    public transient boolean isPlaying;
    public String msgText;
    public String msgImgUrl;
    public String msgAudioUrl;
    public String feature;

    /**
     * Null for empty or unparsable text.
     */
    public static MessageIm fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JsonUtil.json2Object(json, MessageIm.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Null for a null message.
     */
    public static String toJson(MessageIm messageIm) {
        if (messageIm == null) {
            return null;
        }
        return JsonUtil.obj2Json(messageIm);
    }

    public long getMsgId() {
        return msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public long getMsgSendDate() {
        return msgSendDate;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    public void setMsgSendDate(long msgSendDate) {
        this.msgSendDate = msgSendDate;
    }
}
