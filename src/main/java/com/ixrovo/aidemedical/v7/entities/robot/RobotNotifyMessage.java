package com.ixrovo.aidemedical.v7.entities.robot;

/**
 * 机器人发给用户的待操作类通知（消息 70003 的 msgText，Gson 解析）。
 */
public class RobotNotifyMessage {

    public String content;
}
