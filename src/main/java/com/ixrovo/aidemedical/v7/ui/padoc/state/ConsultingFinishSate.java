/*
 * Entering the finished state runs the shared ChatState entry first and then stops speech
 * recognition. Only while the Bai doctor figure is visible does it also play the ending animation.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.state;

import com.ixrovo.aidemedical.v7.ui.padoc.anim.IAnimationPlayStatus;

/**
 * PA医生问诊状态：问诊结束。通知问诊页（参数1上屏、2下屏），停止识别，大白做结束的表情。
 */
public class ConsultingFinishSate extends ChatState {

    public ConsultingFinishSate(@Status int stateCode, ChatStateManager chatStateManager) {
        super(stateCode, chatStateManager);
    }

    @Override
    public void transfer(Object data) {
        super.transfer(data);
        getPADoctorDelegate().stopRecognize();
        if (getViewHolder().isBaiDoctorShow()) {
            // The callback is empty, so nothing waits for the animation to start or end.
            getAnimationManager().overAnimation(new IAnimationPlayStatus() {
                @Override
                public void playStart() {
                }

                @Override
                public void playEnd() {
                }
            });
        }
    }
}
