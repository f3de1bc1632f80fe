/*
 * show builds a fresh recorder, record view and popup for each node, hides the parent bar and asks
 * the page to place the popup; dismiss tears all of it down and restores the bar. Touch-down
 * starts recording, and touch-up stops it and decides whether to discard. The recorder's stop
 * message, handled on the main looper, then leads to one of three outcomes: the file is deleted,
 * the recognized text is answered, or the audio is uploaded and its address answered. mRecordTime
 * follows updateTime and is frozen into each answer.
 */
package com.ixrovo.aidemedical.v7.ui.viewmanager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.consulting.RobotVoiceRecordCallback;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.ui.audio.AmrRecordManager;
import com.ixrovo.aidemedical.v7.ui.widget.RobotNodeVoiceRecordView;
import com.ixrovo.aidemedical.v7.utils.ToastUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.UploadImgsListener;

import java.util.Collections;
import java.util.List;

/**
 * 机器人语音节点：在页面底部弹出按住说话的录音面板（弹出期间底部输入栏隐藏）。按下时由宿主的音频服务录音
 * （{@link AmrRecordManager}），松手后停止：识别出文字时把文字作为回答（usability true）；没识别出时上传录音，
 * 把录音地址作为不可识别的语音回答（usability false）交给页面。不足1秒或上滑放弃的录音丢弃。
 * 关闭面板而没有回答时，告诉医生未作答。
 */
public class RobotVoiceRecordNodeManager implements RobotVoiceRecordCallback {

    /*录音提示弹窗的状态：放弃*/
    private static final int STATE_GIVE_UP = 30;

    /**
     * 语音节点的结果。
     */
    public interface RobotAudioRecordCallback {
        /**
         * @param originText      回答的内容（选项的value）：识别出的文字，或没识别出时录音的地址
         * @param questionContext 回答显示的文字（选项的text）
         * @param responseContext 回答的上下文
         * @param audioLength     录音秒数
         * @param usability       录音能否识别
         */
        void audioInputDone(String originText, String questionContext, String responseContext, int audioLength,
                            boolean usability);

        /**
         * 没有录音就关闭了语音节点。
         */
        void sendNoRecordToDoctor(RobotProtocol protocol, boolean isOldVersion);

        /**
         * 在页面上按gravity弹出录音面板。
         */
        void addPop(PopupWindow popupWindow, int gravity);
    }

    private final Activity mActivity;
    private RobotAudioRecordCallback mCallback;
    private RobotNodeVoiceRecordView mRecordView;
    private PopupWindow mPopupWindow;
    private LinearLayout mParent;
    private RobotProtocol mRobotProtocol;
    /**
     * Seconds recorded so far. updateTime feeds it, and show and each touch-down reset it.
     */
    private int mRecordTime;
    private AmrRecordManager mRecorder;
    /*本次录音丢弃（太短或放弃）*/
    private boolean mDiscard;
    /*没识别出的录音正在上传*/
    private boolean mUploading;

    public RobotVoiceRecordNodeManager(Activity activity) {
        mActivity = activity;
    }

    public void setCallback(RobotAudioRecordCallback callback) {
        mCallback = callback;
    }

    public void show(LinearLayout parent, RobotProtocol robotProtocol, long chatId) {
        // Any previous panel is torn down first, so only one recorder and popup exist at a time.
        dismiss();
        mParent = parent;
        mRobotProtocol = robotProtocol;
        mRecordTime = 0;
        mRecorder = new AmrRecordManager(mActivity);
        // The handler uses the main looper, so onRecordMessage and the UI work it triggers run on
        // the main thread.
        mRecorder.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onRecordMessage(msg);
            }
        });
        mRecordView = new RobotNodeVoiceRecordView(mActivity);
        mRecordView.setCallback(this);
        mPopupWindow = new PopupWindow(mRecordView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        parent.setVisibility(View.GONE);
        if (mCallback != null) {
            mCallback.addPop(mPopupWindow, Gravity.BOTTOM);
        }
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    private void dismiss() {
        if (mRecordView != null) {
            mRecordView.stopAnimAndTimer(false);
        }
        if (mRecorder != null) {
            if (mRecorder.isRecording()) {
                mRecorder.stopRecording();
            }
            mRecorder.setHandler(null);
        }
        if (isShowing()) {
            mPopupWindow.dismiss();
        }
        if (mParent != null) {
            mParent.setVisibility(View.VISIBLE);
        }
        mRecordView = null;
        mPopupWindow = null;
        // Even if a stop message still arrives, mRecorder is null by then and onRecordMessage
        // ignores it.
        mRecorder = null;
        // Clearing the flag lets the next panel accept touches. An upload still running is dropped
        // by its recorder check.
        mUploading = false;
    }

    @Override
    public void closeVoiceRecordView() {
        RobotProtocol robotProtocol = mRobotProtocol;
        dismiss();
        if (mCallback != null) {
            // Closing without an answer always reports that nothing was recorded. Answer paths
            // call dismiss directly and so skip this report.
            mCallback.sendNoRecordToDoctor(robotProtocol, false);
        }
    }

    @Override
    public void onVoiceRecordTouchDown() {
        // Touches are ignored while an unrecognized recording uploads, so a second take cannot
        // overlap it.
        if (mUploading) {
            return;
        }
        mRecordTime = 0;
        mDiscard = false;
        if (mRecorder != null && !mRecorder.isRecording()) {
            mRecorder.startRecording();
        }
    }

    /**
     * 松手、录满60秒或页面暂停时停止录音；录音文件写好后在 {@link #onRecordMessage} 里回答。
     */
    @Override
    public void onVoiceRecordTouchUp(int state) {
        if (mRecorder == null || !mRecorder.isRecording()) {
            return;
        }
        // The take is discarded when given up, when fewer than 1 second was reported, or when
        // there is no callback to answer. For example, releasing at 0 seconds drops the file.
        mDiscard = state == STATE_GIVE_UP || mRecordTime < 1 || mCallback == null;
        mRecorder.stopRecording();
    }

    private void onRecordMessage(Message msg) {
        // Negative codes are errors: -5 shows the write-file error text, and any other negative
        // code shows the device-not-supported text.
        if (msg.what < 0) {
            ToastUtil.show(mActivity, msg.what == -5 ? R.string.rec_error_write_file : R.string.rec_device_not_support);
            return;
        }
        // Only the stop message is handled, and only while a panel is open.
        if (msg.what != AmrRecordManager.MSG_STOP || mRecorder == null) {
            return;
        }
        if (mDiscard) {
            mRecorder.deleteShortFile();
            return;
        }
        String text = (String) msg.obj;
        // A non-empty obj is taken as recognized text and used both as the value and as the
        // display text.
        if (!TextUtils.isEmpty(text)) {
            answer(text, text, true);
            return;
        }
        // Recorder and length are captured before the upload. The callback can then match the
        // recorder against the current panel and answer with this recording's length.
        final AmrRecordManager recorder = mRecorder;
        final int length = mRecordTime;
        mUploading = true;
        ConnPlug.get().getImageLoaderService().tfsUploadImsgs(Collections.singletonList(recorder.getAudioFilename()),
                new UploadImgsListener() {
                    @Override
                    public void onComplete(boolean success, List<String> remoteUrls, int code, String message) {
                        // A changed or null mRecorder means the panel was closed or replaced, so a
                        // late result is dropped.
                        if (recorder != mRecorder) {
                            //面板已关闭
                            return;
                        }
                        mUploading = false;
                        if (success && remoteUrls != null && !remoteUrls.isEmpty()) {
                            mRecordTime = length;
                            // Only the first uploaded address is used, with empty display text and
                            // usability false.
                            answer(remoteUrls.get(0), "", false);
                        } else {
                            // On failure the panel stays open and touches are accepted again.
                            ToastUtil.show(mActivity, R.string.robot_voice_node_upload_fail);
                        }
                    }
                });
    }

    /**
     * @param originText 识别出的文字，或没识别出时录音的地址
     */
    private void answer(String originText, String questionContext, boolean usability) {
        // The length is read first, and dismiss runs before the callback, so the panel is already
        // torn down when the page gets the answer.
        int length = mRecordTime;
        dismiss();
        if (mCallback != null) {
            mCallback.audioInputDone(originText, questionContext, "", length, usability);
        }
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public void updateTime(int recLen) {
        // Stores the latest count. The value present at touch-up decides the discard check and
        // becomes the answer length.
        mRecordTime = recLen;
    }
}
