package com.ixrovo.aidemedical.v7.entities.robot;

/**
 * 旧版机器人消息中的问题。
 */
public class RobotQuestion {

    /*问题内容：文本，或图片类型的图片地址*/
    public String question;
    /*扩展数据（QuestionExtData 的 json）*/
    public String extData;
}
