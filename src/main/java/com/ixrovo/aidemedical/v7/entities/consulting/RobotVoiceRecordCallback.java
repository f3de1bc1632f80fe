package com.ixrovo.aidemedical.v7.entities.consulting;

import android.app.Activity;

/**
 * 机器人语音节点录音面板的回调。
 */
public interface RobotVoiceRecordCallback {

    /** 关闭录音面板 */
    void closeVoiceRecordView();

    void onVoiceRecordTouchDown();

    /**
     * @param state 录音提示弹窗的状态：10 未显示，20 录音中，30 放弃
     */
    void onVoiceRecordTouchUp(int state);

    /** 录音提示弹窗所在的 Activity */
    Activity getActivity();

    /** 已录秒数 */
    void updateTime(int recLen);
}
