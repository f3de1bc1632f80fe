/*
 * Checks microphone access by actually starting an AudioRecord and seeing whether it enters the
 * recording state, and shows a toast explaining a refusal. checkAudioPermission counts failures in
 * a static counter shared by every instance: the first failure points the user to the settings,
 * later ones say voice consultation is unavailable, and reset restarts the count.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.ixrovo.aidemedical.v7.utils.ToastUtil;

/**
 * Desc: 系统权限检测工具类
 */
public class PermissionManager {

    private static int audioPermissionRequestTimes = 0;

    public PermissionManager() {
    }

    public static PermissionManager of() {
        return new PermissionManager();
    }

    /**
     * 检测麦克权限
     *
     * @return true--麦克权限开启   false--麦克权限未开启
     */
    public boolean checkAudioPermission(Context context) {
        if (!hasAudioPermission(context)) {
            audioPermissionRequestTimes++;
            showAudioPermissionToast(context);
            return false;
        } else {
            return true;
        }
    }

    private void showAudioPermissionToast(Context context) {
        if (audioPermissionRequestTimes == 1) {
            ToastUtil.show(context, "请通过设置打开应用访问麦克风的权限");
        } else {
            ToastUtil.show(context, "因为系统权限原因，您无法使用语音问诊服务");
        }
    }

    /**
     * These public static settings (mic source, 44100 Hz, stereo, 16-bit PCM) define the probe
     * recording; bufferSizeInBytes is overwritten with the platform minimum on each check.
     */
    public static int audioSource = MediaRecorder.AudioSource.MIC;
    public static int sampleRateInHz = 44100;
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO; //stereo means 立体声
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    public static int bufferSizeInBytes = 0;

    /**
     * 检测麦克风权限，需提前在mainfest文件中声明权限
     * <p>
     * 直接尝试录制，通过是否可以录制判断是否拥有权限，可以避免兼容性问题。
     *
     * @param context
     * @return 含有录制权限返回true，否则返回false
     */
    public boolean hasAudioPermission(Context context) {

        // have audioPermission by default
        boolean hasPermission = true;

        bufferSizeInBytes = 0;
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
                channelConfig, audioFormat);
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz,
                channelConfig, audioFormat, bufferSizeInBytes);

        // A failing start is caught so that the recording-state check below decides the result.
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // 判断是否有录音权限
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            // Any state other than recording counts as missing permission; through
            // checkAudioPermission the user then sees this toast followed by a second one.
            hasPermission = false;
            ToastUtil.show(context, "当前没有语音权限！");
            audioRecord.release();
        } else {
            audioRecord.stop();
            audioRecord.release();
        }
        return hasPermission;
    }

    public void reset() {
        audioPermissionRequestTimes = 0;
    }
}
