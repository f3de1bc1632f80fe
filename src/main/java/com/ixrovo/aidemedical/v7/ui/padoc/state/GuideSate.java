/*
 * The guide state listens through ListeningState with the Bai doctor look: title bar shown, doctor
 * view hidden.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.state;

/**
 * PA医生问诊状态：大白引导用户描述病情。大白的样子，听用户说话；说出的病情拿去提交（状态8）。
 */
public class GuideSate extends ListeningState {

    public GuideSate(@Status int stateCode, ChatStateManager chatStateManager) {
        super(stateCode, chatStateManager);
    }

    @Override
    protected void updateView() {
        getViewHolder().changToBaiDoctor();
        getViewHolder().mTitleBarDelegate.show(true);
        getViewHolder().mPADoctorViewDelegate.show(false);
    }

    @Override
    protected void onRecognized(String content) {
        // Overrides the default of sending the text as a user message. Each recognized sentence
        // instead moves to the commit state and carries the text with it.
        changeState(CHAT_STATE_COMMIT_CHIEF_COMPLAINTS, content);
    }
}
