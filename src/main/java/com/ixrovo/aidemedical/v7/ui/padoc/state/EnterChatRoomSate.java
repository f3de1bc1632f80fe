/*
 * Entering the chat room runs the base transfer, switches to the real doctor and refreshes its
 * view. It then moves straight on to the consulting state, passing along the same data.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.state;

/**
 * PA医生问诊状态：医生接诊，进入诊室。显示真人医生（头像、状态），随后进入问诊中。
 */
public class EnterChatRoomSate extends ChatState {

    public EnterChatRoomSate(@Status int stateCode, ChatStateManager chatStateManager) {
        super(stateCode, chatStateManager);
    }

    @Override
    public void transfer(Object data) {
        super.transfer(data);
        getViewHolder().changToRealDoctor();
        getViewHolder().mPADoctorViewDelegate.updateDoctorView();
        changeState(CHAT_STATE_CONSULTING, data);
    }
}
