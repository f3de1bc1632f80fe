/*
 * Robot consultation state from the context; currentNode is kept as raw JSON text and must be
 * parsed as RobotProtocol before use.
 */
package com.ixrovo.aidemedical.v7.entities.consulting;

/**
 * 机器人问诊信息。
 */
public class RobotInfo {

    public boolean isAIMsg;
    public boolean isAIEnable;
    /** 是否为最新模版 */
    public boolean templateIsNew;
    /** 是否有可切换的节点 */
    public boolean hasSwitch;
    public long bizId;
    public int bizType;
    public long templateId;
    /** 当前节点，RobotProtocol 的 JSON 文本 */
    public String currentNode;
}
