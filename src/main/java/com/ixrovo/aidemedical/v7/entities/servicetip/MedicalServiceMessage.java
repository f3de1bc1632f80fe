package com.ixrovo.aidemedical.v7.entities.servicetip;

/**
 * 服务提醒消息（宿主本地库中的一行）。
 */
public class MedicalServiceMessage {

    public long messageID;
    /** 消息内容，MedicalServiceContent 的 JSON 文本 */
    public String content;
    /** 0 未点击，1 已点击 */
    public int isClick;
    /** 推送时间（毫秒） */
    public long pushTime;
}
