/*
 * Runs the base transfer and then moves straight to the guide state, without passing on the data
 * it received.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.state;

/**
 * PA医生问诊状态：重新开始引导（选不到医生后用户选择继续）：通知问诊页，回到引导。
 */
public class RestartGuideState extends ChatState {

    public RestartGuideState(@Status int stateCode, ChatStateManager chatStateManager) {
        super(stateCode, chatStateManager);
    }

    @Override
    public void transfer(Object data) {
        super.transfer(data);
        changeState(CHAT_STATE_GUIDE);
    }
}
