package com.ixrovo.aidemedical.v7.entities.consulting;

/**
 * 当前会话信息。
 */
public class ChatInfo {

    /** 会话医生 id */
    public long chatId;
    /** 实际接诊医生 id（转诊后为影子医生） */
    public long realChatId;
    public String doctorName;
}
