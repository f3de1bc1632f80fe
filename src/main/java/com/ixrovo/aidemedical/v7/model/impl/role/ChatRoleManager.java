/*
 * Chooses which chat role, robot or doctor, is active in a consultation. Both roles are created
 * once in the constructor around the same model. The current role starts as null and is set from
 * SimpleContext updates: interactiveMode 1 selects the robot and any other value selects the
 * doctor. Protocol messages pass through the same filter interface; a CONTROL_RD message is routed
 * to checkChange2RobotChat, which returns false and does not switch roles.
 */
package com.ixrovo.aidemedical.v7.model.impl.role;

import com.ixrovo.aidemedical.v7.entities.consulting.SimpleContext;
import com.ixrovo.aidemedical.v7.entities.protocol.server.ProtocolType;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.model.MessageFilter;
import com.ixrovo.aidemedical.v7.model.impl.RobotConsultationModelImpl;

/**
 * desc:聊天角色或者人的管理类
 */
public class ChatRoleManager implements MessageFilter{

    private ChatRole mRobotChatRole;

    private ChatRole mDoctorChatRole;

    /**
     * Active role. It stays null until a SimpleContext with renderInfo arrives, and it is read and
     * written only through the synchronized getter and setter.
     */
    private ChatRole mChatRole;

    public ChatRoleManager(RobotConsultationModelImpl robotConsultationModelImpl) {

        mRobotChatRole = new RobotChatRole(robotConsultationModelImpl);
        mDoctorChatRole = new DoctorChatRole(robotConsultationModelImpl);
    }

    public synchronized ChatRole getCurrentChatRole(){
        return mChatRole;
    }

    /**
     * A null role is ignored. Otherwise the old role's exit runs before the new role's enter, so
     * setting the same role again calls exit and then enter on it.
     */
    public synchronized void setCurrentChatRole(ChatRole chatRole){
        if(chatRole != null){
            if(mChatRole != null){
                mChatRole.exit();
            }
            mChatRole = chatRole;
            mChatRole.enter();
        }
    }

    private void checkChatRole(RobotProtocol protocol) {
        if(ProtocolType.CONTROL_RD == protocol.protocolType){
            checkChange2RobotChat(protocol);
        }
    }

    /**
     * 专门用于处理接回机器人上来
     */
    private boolean checkChange2RobotChat(RobotProtocol protocol) {
        return false;
    }

    public void checkChatRole(SimpleContext simpleContext) {

        if(simpleContext != null){
            // Only a context that has renderInfo switches roles. commonInfo is dereferenced
            // without a check, so it must be set whenever renderInfo is.
            if(simpleContext.renderInfo != null){
                ChatRole chatRole = null;
                // For example, interactiveMode 1 gives the robot role, while 0 or 2 both give the
                // doctor role.
                if(simpleContext.commonInfo.interactiveMode == 1){
                    chatRole = mRobotChatRole;
                }else{
                    chatRole = mDoctorChatRole;
                }
                setCurrentChatRole(chatRole);
            }
        }
    }

    /**
     * Destroys both roles whatever the current one is; exit is not called on the current role
     * here.
     */
    public void onDestroy() {
        if(mDoctorChatRole != null){
            mDoctorChatRole.onDestroy();
        }
        if(mRobotChatRole != null){
            mRobotChatRole.onDestroy();
        }
    }

    @Override
    public void filterMessage(RobotProtocol protocol) {
        checkChatRole(protocol);
    }

    @Override
    public void filterMessage(SimpleContext simpleContext) {
        checkChatRole(simpleContext);
    }
}
