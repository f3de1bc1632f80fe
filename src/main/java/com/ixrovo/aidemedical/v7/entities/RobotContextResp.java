package com.ixrovo.aidemedical.v7.entities;

import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;

import org.json.JSONObject;

/**
 * robot.getRobotContext 的返回：机器人当前所在的消息。
 * JSON：{"success":true,"errorMessage":null,"currentMessage":RobotProtocol JSON（对象或其文本）}
 */
public class RobotContextResp extends BaseResp {

    /*当前消息，没有或解析失败时为 null*/
    public RobotProtocol currentMessage;

    @Override
    public RobotContextResp parse(JSONObject json) {
        super.parse(json);
        if (json != null) {
            // optString gives the text of a nested object too, and "" when the key is absent,
            // which RobotProtocol.parse turns into null.
            currentMessage = RobotProtocol.create((MessageIm) null).parse(json.optString("currentMessage"));
        }
        return this;
    }
}
