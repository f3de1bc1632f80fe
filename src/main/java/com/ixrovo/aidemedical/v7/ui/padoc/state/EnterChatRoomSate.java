package com.ixrovo.aidemedical.v7.ui.padoc.state;

/**
 * PA医生问诊状态：医生接诊，进入诊室。进入时只通知医生状态变化（ChatState 的默认处理）。
 */
public class EnterChatRoomSate extends ChatState {

    public EnterChatRoomSate(@Status int stateCode, ChatStateManager chatStateManager) {
        super(stateCode, chatStateManager);
    }
}
