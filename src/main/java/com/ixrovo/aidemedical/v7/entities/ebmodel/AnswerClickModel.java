/*
 * An event that pairs the robot message the user answered with the answer body, so one object
 * carries both. The constructor stores the two references as given, null included.
 */
package com.ixrovo.aidemedical.v7.entities.ebmodel;

import com.ixrovo.aidemedical.v7.entities.protocol.server.ResponseBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;

/**
 * 用户回答了机器人的一个问题：被回答的消息和用户的回答内容。
 */
public class AnswerClickModel {

    /*被回答的机器人消息*/
    public RobotProtocol robotProtocol;
    /*用户的回答*/
    public ResponseBody responseBody;

    public AnswerClickModel(RobotProtocol robotProtocol, ResponseBody responseBody) {
        this.robotProtocol = robotProtocol;
        this.responseBody = responseBody;
    }
}
