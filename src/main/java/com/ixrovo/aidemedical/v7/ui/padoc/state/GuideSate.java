package com.ixrovo.aidemedical.v7.ui.padoc.state;

/**
 * PA医生问诊状态：大白引导用户描述病情。大白的样子，听用户说话，说的话作为回答发出。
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
}
