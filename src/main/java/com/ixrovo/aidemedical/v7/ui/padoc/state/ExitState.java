package com.ixrovo.aidemedical.v7.ui.padoc.state;

/**
 * PA医生问诊状态：退出问诊。通知问诊页（它结束或取消问诊），停止识别，之后不再切换状态。
 */
public class ExitState extends ChatState {

    public ExitState(@Status int stateCode, ChatStateManager chatStateManager) {
        super(stateCode, chatStateManager);
    }

    @Override
    public void transfer(Object data) {
        super.transfer(data);
        getPADoctorDelegate().stopRecognize();
        mChatStateManager.exit();
    }
}
