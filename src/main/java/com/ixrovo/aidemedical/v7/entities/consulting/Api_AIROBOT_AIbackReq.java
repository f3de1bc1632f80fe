/*
 * Converts the robot protocol message to JSON text once, at construction. toJson then serializes
 * this wrapper, so the message travels as a string nested inside the outer JSON, and a null
 * argument fails in the constructor.
 */
package com.ixrovo.aidemedical.v7.entities.consulting;

import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;

/**
 * 机器人问诊回退请求：回退到的那条机器人协议消息（JSON 文本）。
 */
public class Api_AIROBOT_AIbackReq {

    private final String robotProtocol;

    public Api_AIROBOT_AIbackReq(RobotProtocol robotProtocol) {
        this.robotProtocol = robotProtocol.toJson();
    }

    public String toJson() {
        return JsonUtil.obj2Json(this);
    }
}
