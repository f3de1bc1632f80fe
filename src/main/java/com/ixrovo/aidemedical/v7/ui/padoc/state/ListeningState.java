/*
 * Subclasses supply only updateView and, if they need it, onRecognized. The two callbacks are
 * final fields, so the same instances are registered on entry and removed on exit.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.state;

import com.ixrovo.aidemedical.v7.ui.padoc.ysound.IYunSound;

/**
 * 听用户说话的状态（引导、问诊中）：进入时开始语音识别，每播报完一条消息重新开始识别，
 * 识别出的文字交给 onRecognized（默认作为用户的消息发出）；离开时去掉这些回调。
 */
abstract class ListeningState extends ChatState {

    ListeningState(@Status int stateCode, ChatStateManager chatStateManager) {
        super(stateCode, chatStateManager);
    }

    @Override
    public void transfer(Object data) {
        super.transfer(data);
        updateView();
        getIYunSound().addPlayCallback(playCallback);
        getIYunSound().addRecognizeCallback(recognizeCallback);
        // Recognition starts only after both callbacks are attached.
        getIYunSound().startStartRecognize();
    }

    @Override
    public void stateOver() {
        // The callbacks are removed before the base stateOver runs, so a state that is leaving no
        // longer reacts to playback or recognition results.
        getIYunSound().removePlayCallback(playCallback);
        getIYunSound().removeRecognizeCallback(recognizeCallback);
        super.stateOver();
    }

    /**
     * 进入时切换大白或真人医生的样子。
     */
    protected abstract void updateView();

    /**
     * 识别出用户说的一句话。
     */
    protected void onRecognized(String content) {
        getPADoctorDelegate().onRecordMessage(content);
    }

    private final IYunSound.PlayCallback playCallback = new IYunSound.PlayCallback() {
        @Override
        public void onPlayMessageReady() {
        }

        @Override
        public void onPlayMessageComplete() {
            // After each played message, recognition restarts with false; entry uses the
            // no-argument call instead.
            getIYunSound().startStartRecognize(false);
        }
    };

    private final IYunSound.RecognizeCallback recognizeCallback = new IYunSound.RecognizeCallback() {
        @Override
        public void onRecordRecognizeStart() {
        }

        @Override
        public void onRecordRecognizeFinish(String content) {
            // Only the finished result is forwarded; start and over events are ignored.
            onRecognized(content);
        }

        @Override
        public void onRecordRecognizeOver(String content) {
        }
    };
}
