package com.ixrovo.aidemedical.v7.entities.doctor;

/**
 * 用户提交的咨询问题（IM 消息 10051/10052 的 msgText）：问题文字和附图。
 */
public class QuestionInfo {

    public String messageText;
    /** 附图地址 */
    public String[] imgUrls;
}
