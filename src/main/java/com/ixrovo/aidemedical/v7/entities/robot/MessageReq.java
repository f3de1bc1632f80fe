/*
 * Holds the body of the switchable-node request. toJson serializes its three public fields through
 * JsonUtil.obj2Json.
 */
package com.ixrovo.aidemedical.v7.entities.robot;

import com.ixrovo.aidemedical.v7.utils.JsonUtil;

/**
 * robot.getSwitchNodeList 的请求：当前问诊的业务和模板。
 */
public class MessageReq {

    public long bizId;
    public int bizType;
    public long templateId;

    public MessageReq(long bizId, int bizType, long templateId) {
        this.bizId = bizId;
        this.bizType = bizType;
        this.templateId = templateId;
    }

    public String toJson() {
        return JsonUtil.obj2Json(this);
    }
}
