/*
 * Runs the step before queueing: it shows the other doctor view, plays the wait animation and
 * registers speech callbacks. When the speech SDK reports ready, recognition starts; each finished
 * recognition is passed to the delegate as a recorded message, and after a message has played
 * recognition restarts with false. A change to CHAT_STATE_CONSULTING is redirected to
 * CHAT_STATE_WAITING_CONSULTING_QUEUE and applied at once.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.state;

import com.ixrovo.aidemedical.v7.ui.padoc.anim.IAnimationPlayStatus;
import com.ixrovo.aidemedical.v7.ui.padoc.state.entity.StateParamWrapper;
import com.ixrovo.aidemedical.v7.ui.padoc.ysound.IYunSound;

public class WaitingToConsultingSate extends ChatState {

    public WaitingToConsultingSate(int currentStateCode, ChatStateManager chatStateManager) {
        super(currentStateCode, chatStateManager);
    }

    @Override
    public void transfer(Object param) {
        super.transfer(param);
        updateView();
        waitAnimation();
        getIYunSound().addSpeechSdkReady(speechSdkCallback);
        getIYunSound().addPlayCallback(playCallback);
        getIYunSound().addRecognizeCallback(recognizeCallback);
    }

    /**
     * The play and recognize callbacks are removed before the base state ends, so they no longer
     * restart recognition or forward text once this state is left.
     */
    @Override
    public void stateOver() {
        getIYunSound().removePlayCallback(playCallback);
        getIYunSound().removeRecognizeCallback(recognizeCallback);
        super.stateOver();
    }

    private void updateView() {
        getViewHolder().changToBaiDoctor();
    }

    @Override
    public boolean changStateNow(StateParamWrapper paramWrapper) {
        //如果是收到了控制消息，则执行等待链接状态。
        if (paramWrapper.nextStateCode == CHAT_STATE_CONSULTING) {
            // Unlike the queue state, this returns true, so the redirected change to CHAT_STATE_WAITING_CONSULTING_QUEUE takes
            // effect at once.
            paramWrapper.nextStateCode = CHAT_STATE_WAITING_CONSULTING_QUEUE;
        }
        // Every other next state also proceeds at once.
        return true;
    }

    @Override
    public void updateParam(Object param) {
        super.updateParam(param);
        changToWaitQueueConsultingState();
    }

    private void waitAnimation() {
        getAnimationManager().waitAnimation(new IAnimationPlayStatus() {
            @Override
            public void playStart() {

            }

            @Override
            public void playEnd() {
            }
        });
    }

    private void changToWaitQueueConsultingState() {
    }

    IYunSound.PlayCallback playCallback = new IYunSound.PlayCallback() {
        @Override
        public void onPlayMessageComplete() {
            getIYunSound().startStartRecognize(false);
            changToWaitQueueConsultingState();
        }

        @Override
        public void onPlayMessageReady() {

        }
    };
    private IYunSound.RecognizeCallback recognizeCallback = new IYunSound.RecognizeCallback() {
        @Override
        public void onRecordRecognizeStart() {

        }

        // Only the final recognized text reaches the delegate; onRecordRecognizeStart does
        // nothing.
        @Override
        public void onRecordRecognizeFinish(String text) {
            getPADoctorDelegate().onRecordMessage(text);
        }

        @Override
        public void onRecordRecognizeOver(String text) {
            changToWaitQueueConsultingState();
        }
    };
    IYunSound.SpeechSdkCallback speechSdkCallback = new IYunSound.SpeechSdkCallback() {
        @Override
        public void onReady() {
            getIYunSound().startStartRecognize();
        }
    };

}
