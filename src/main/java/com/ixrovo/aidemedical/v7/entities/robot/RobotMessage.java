package com.ixrovo.aidemedical.v7.entities.robot;

/**
 * 旧版机器人消息（消息 70000 / 70004 的 msgText，Gson 解析）：
 * {"questionType":1,"question":{"question":"...","extData":"..."}}
 */
public class RobotMessage {

    /*问题类型，见 RobotQuestionSubType*/
    public int questionType;
    public RobotQuestion question;
}
