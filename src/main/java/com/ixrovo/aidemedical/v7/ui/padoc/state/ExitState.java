/*
 * Exit runs the base transfer, then stops recognition and hides the source view. Only after those
 * steps does it hand control to the state manager's exit.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.state;

import android.view.View;

/**
 * PA医生问诊状态：退出问诊。通知所在页面（问诊页结束或取消问诊，页面重新显示），停止识别，
 * 收起大白的视图，之后不再切换状态。
 */
public class ExitState extends ChatState {

    public ExitState(@Status int stateCode, ChatStateManager chatStateManager) {
        super(stateCode, chatStateManager);
    }

    @Override
    public void transfer(Object data) {
        super.transfer(data);
        getPADoctorDelegate().stopRecognize();
        getViewHolder().srcView.setVisibility(View.GONE);
        mChatStateManager.exit();
    }
}
