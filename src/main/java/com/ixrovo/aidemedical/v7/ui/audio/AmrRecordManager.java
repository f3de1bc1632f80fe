/*
 * Records a voice clip through the host's audio service into a new .amr file under the cache's
 * audio folder. Progress goes to an optional Handler as Messages: MSG_START, MSG_STOP carrying the
 * recognized text as obj, or the service's error code as what. The recording flag is set on start
 * and cleared by stopRecording or by an error callback. getAudioFilename and deleteShortFile act
 * on the file from the latest startRecording.
 */
package com.ixrovo.aidemedical.v7.ui.audio;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ixrovo.consultation.connectionplug.AudioService;
import com.ixrovo.consultation.connectionplug.ConnPlug;

import java.io.File;

/**
 * 语音录制（AMR），由宿主的音频服务录音并识别。每次录音写入一个新文件；进度以消息发给handler：
 * 0 开始录音，3 录音结束（obj 为识别出的文字，没识别出为空串），负值为错误码（-1 设备不支持录音，
 * -5 写文件失败）。
 */
public class AmrRecordManager {

    /*录音开始*/
    public static final int MSG_START = 0;
    /*录音结束*/
    public static final int MSG_STOP = 3;

    private final Context mContext;
    private final File mDir;
    private Handler mHandler;
    private String mAudioFilename;
    private boolean mRecording;

    public AmrRecordManager(Context context) {
        mContext = context;
        mDir = new File(context.getCacheDir(), "audio");
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void startRecording() {
        mDir.mkdirs();
        // Each call names a new file from the current time in milliseconds, so the path of the
        // previous recording is no longer held.
        mAudioFilename = new File(mDir, System.currentTimeMillis() + ".amr").getAbsolutePath();
        mRecording = true;
        ConnPlug.get().getAutoService().startRecord(mContext, mAudioFilename, new AudioService.IOnAudioRecordListener() {
            @Override
            public void onRecordStart() {
                send(MSG_START, null);
            }

            @Override
            public void onRecordStop(String filePath, String text) {
                // A null recognition result is sent as an empty string, so handlers can treat obj
                // as text without a null check.
                send(MSG_STOP, text == null ? "" : text);
            }

            @Override
            public void onRecordError(int code) {
                mRecording = false;
                send(code, null);
            }
        });
    }

    /** 停止录音，录音文件写好后发出“录音结束”。 */
    public void stopRecording() {
        mRecording = false;
        ConnPlug.get().getAutoService().stopRecord();
    }

    public boolean isRecording() {
        return mRecording;
    }

    /** 删除太短（或放弃）的录音文件。 */
    public void deleteShortFile() {
        if (mAudioFilename != null) {
            new File(mAudioFilename).delete();
        }
    }

    /** 本次录音的文件路径 */
    public String getAudioFilename() {
        return mAudioFilename;
    }

    private void send(int what, Object obj) {
        // With no handler set, progress messages are dropped rather than queued.
        if (mHandler != null) {
            Message.obtain(mHandler, what, obj).sendToTarget();
        }
    }
}
