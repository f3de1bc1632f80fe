package com.ixrovo.aidemedical.v7.entities;

/**
 * airobot.rollback 的返回：回退是否成功、失败原因（errorMessage），
 * 以及回退后机器人所在的消息 currentMessage。JSON 与 RobotContextResp 相同。
 */
public class RollbackResult extends RobotContextResp {
}
