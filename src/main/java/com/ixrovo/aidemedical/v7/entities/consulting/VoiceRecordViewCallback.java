/*
 * Callbacks for the hold-to-talk button, covering touch down, the volume and give-up hints, and
 * touch up.
 */
package com.ixrovo.aidemedical.v7.entities.consulting;

/**
 * 按住说话按钮的回调。
 */
public interface VoiceRecordViewCallback {

    void onVoiceRecordTouchDown();

    /** 录音中，显示音量提示 */
    void onVoiceRecordShowVoiceSizePop();

    /** 上滑或滑出，显示放弃提示 */
    void onVoiceRecordShowGiveUpPop();

    void onVoiceRecordTouchUp();
}
