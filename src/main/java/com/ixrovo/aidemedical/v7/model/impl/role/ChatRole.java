/*
 * Abstract base for a participant in the consultation chat. Each role keeps the
 * RobotConsultationModelImpl it sends through and must implement sending, message filtering and
 * teardown. ChatRoleManager calls exit on the outgoing role and enter on the incoming one when it
 * switches roles.
 */
package com.ixrovo.aidemedical.v7.model.impl.role;

import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.model.impl.RobotConsultationModelImpl;

/**
 * desc:聊天中的角色，如机器人，医生
 */
public abstract class ChatRole {

    /**
     * Shared model that subclasses use to reach the IM provider when sending.
     */
    protected RobotConsultationModelImpl mRobotConsultationModelImpl;

    public ChatRole(RobotConsultationModelImpl model) {
        mRobotConsultationModelImpl = model;
    }

    /**
     * 消息发送
     */
    public abstract void sendMessage(RobotProtocol protocol);

    /**
     * 消息过滤
     *
     * @param protocol
     */
    public abstract void filterMessage(RobotProtocol protocol);

    /**
     * 角色进入
     */
    public void enter(){ }

    /**
     * 打断或者退出
     */
    public void exit(){}

    /**
     * Called by ChatRoleManager.onDestroy for every role, whether or not that role is current.
     */
    public abstract void onDestroy();
}
