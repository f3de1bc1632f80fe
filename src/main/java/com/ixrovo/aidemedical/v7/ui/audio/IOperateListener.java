package com.ixrovo.aidemedical.v7.ui.audio;

/**
 * 录音按钮录好一段语音。
 */
public interface IOperateListener {

    /**
     * @param filePath 录音文件
     * @param duration 录音秒数
     */
    void onOperate(String filePath, int duration);
}
