/*
 * Pairs a user's submitted question, held as a QuestionInfo, with its send time string for
 * display.
 */
package com.ixrovo.aidemedical.v7.entities.item;

import com.ixrovo.aidemedical.v7.entities.doctor.QuestionInfo;

/**
 * 用户提交的问题（消息类型 10051 / 10052）：描述和图片。
 */
public class SUserConsultingItemInfo extends BaseItemInfo {

    /*发送时间，MM-dd HH:mm*/
    public String sendDate;
    public QuestionInfo mQuestionInfo;
}
