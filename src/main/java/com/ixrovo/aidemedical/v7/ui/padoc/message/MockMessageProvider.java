/*
 * Keeps the spoken prompts as public static strings, which are not final and so can be reassigned,
 * and wraps any text in a TextPDMessage; the private constructor prevents instances.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.message;

import com.ixrovo.aidemedical.v7.ui.padoc.PDMessage;

/**
 * 大白在各问诊状态下本地播报的提示语。
 */
public class MockMessageProvider {

    /*唤醒后的欢迎语*/
    public static String sWelcomeMsg = "您好，我是您的健康助手大白，请说说您哪里不舒服";
    /*提交病情时*/
    public static String sCommitConsultingMsg = "好的，我已记下您的病情，正在为您找医生";
    /*排队连线医生时，依次填入科室和医生姓名*/
    public static String sEnterMainConsultingQueueMsg = "我将为您连线%s的%s医生，请稍等片刻，大概需要1-2分钟";
    /*问诊结束时*/
    public static String sConsultingFinishMsg = "本次咨询已结束，感谢您的信任，祝您早日康复";

    private MockMessageProvider() {
    }

    /**
     * 一条本地提示消息
     */
    public static PDMessage mockTipMsg(String text) {
        return new TextPDMessage(text);
    }
}
