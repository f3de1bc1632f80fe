/*
 * Callbacks for the hold-to-talk button: the press, the release, the finger inside or outside the
 * button, and the end of recognition.
 */
package com.ixrovo.aidemedical.v7.model.consulting;

/**
 * 按住说话按钮的手势：按下、松开、上滑到取消区域，以及识别结束。
 */
public interface VoiceMenuMotionEventCallback {

    /**
     * 按下开始录音；返回是否处理了这次按下。
     */
    boolean onMoveDown();

    void onMoveUp();

    void onRecognizeFinish();

    /**
     * 录音中（手指在按钮上）：显示音量提示。
     */
    void onVoiceRecordShowVoiceSizePop();

    /**
     * 手指移出按钮：显示松开放弃的提示。
     */
    void onVoiceRecordShowGiveUpPop();
}
