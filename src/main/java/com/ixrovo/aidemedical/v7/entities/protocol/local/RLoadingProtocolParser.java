/*
 * Plain holder of two long ids with getters and setters. Both ids stay 0 until they are set.
 */
package com.ixrovo.aidemedical.v7.entities.protocol.local;

/**
 * 读秒消息的占位协议：延迟消息真正展示之前，列表中先显示一条"正在输入"的loading。
 * 记录发送方和所属节点，真正的消息到来时据此移除。
 */
public class RLoadingProtocolParser implements ILocalProtocolParser {

    private long fromId;    //发送方id
    private long nodeId;    //所属机器人节点id

    public long getFromId() {
        return fromId;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }
}
