package com.ixrovo.aidemedical.v7.ui.viewmanager;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixrovo.aidemedical.v7.entities.consulting.RobotVoiceRecordCallback;
import com.ixrovo.aidemedical.v7.entities.protocol.server.ContentBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.QABody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.ui.widget.RobotNodeVoiceRecordView;

/**
 * 机器人语音节点：在页面底部弹出按住说话的录音面板（弹出期间底部输入栏隐藏）。松手后把这段录音作为回答交给页面；
 * 这里没有语音识别，录音作为不可识别的语音回答（usability false）给出。关闭面板而没有回答时，告诉医生未作答。
 */
public class RobotVoiceRecordNodeManager implements RobotVoiceRecordCallback {

    /*录音提示弹窗的状态：放弃*/
    private static final int STATE_GIVE_UP = 30;

    /**
     * 语音节点的结果。
     */
    public interface RobotAudioRecordCallback {
        /**
         * @param originText      录音的原始内容（识别出的文字或录音地址）
         * @param questionContext 被回答的问题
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
    private int mRecordTime;

    public RobotVoiceRecordNodeManager(Activity activity) {
        mActivity = activity;
    }

    public void setCallback(RobotAudioRecordCallback callback) {
        mCallback = callback;
    }

    public void show(LinearLayout parent, RobotProtocol robotProtocol, long chatId) {
        dismiss();
        mParent = parent;
        mRobotProtocol = robotProtocol;
        mRecordTime = 0;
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
        if (isShowing()) {
            mPopupWindow.dismiss();
        }
        if (mParent != null) {
            mParent.setVisibility(View.VISIBLE);
        }
        mRecordView = null;
        mPopupWindow = null;
    }

    @Override
    public void closeVoiceRecordView() {
        RobotProtocol robotProtocol = mRobotProtocol;
        dismiss();
        if (mCallback != null) {
            mCallback.sendNoRecordToDoctor(robotProtocol, false);
        }
    }

    @Override
    public void onVoiceRecordTouchDown() {
        mRecordTime = 0;
    }

    @Override
    public void onVoiceRecordTouchUp(int state) {
        if (state == STATE_GIVE_UP || mRecordTime < 1 || mCallback == null) {
            return;
        }
        RobotProtocol robotProtocol = mRobotProtocol;
        dismiss();
        mCallback.audioInputDone("", questionText(robotProtocol), "", mRecordTime, false);
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public void updateTime(int recLen) {
        mRecordTime = recLen;
    }

    private static String questionText(RobotProtocol robotProtocol) {
        ContentBody body = robotProtocol == null || robotProtocol.getContent() == null ? null
                : robotProtocol.getContent().getContentBody();
        if (body instanceof QABody && ((QABody) body).questionBody != null) {
            return ((QABody) body).questionBody.questionText;
        }
        return "";
    }
}
