/*
 * Content body whose parse ignores the JSON, skipping even the base parse.
 */
package com.ixrovo.aidemedical.v7.entities.protocol.server;

/**
 * 机器人节点类
 *
 */
public class RobotNode extends ContentBody<RobotNode> {

    // 不解析内容，直接返回自身
    @Override
    public RobotNode parse(String json) {
        return this;
    }
}
