/*
 * The consulting state listens through ListeningState. Its view update switches to the real doctor
 * and shows both the title bar and the doctor view.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.state;

/**
 * PA医生问诊状态：问诊中。显示接诊医生（头像、状态、问诊时长），医生的消息被播报、卡片进卡片列表；
 * 听用户说话，说的话作为消息发出。
 */
public class ConsultingSate extends ListeningState {

    public ConsultingSate(@Status int stateCode, ChatStateManager chatStateManager) {
        super(stateCode, chatStateManager);
    }

    @Override
    protected void updateView() {
        getViewHolder().changToRealDoctor();
        getViewHolder().mTitleBarDelegate.show(true);
        getViewHolder().mPADoctorViewDelegate.show(true);
    }
}
