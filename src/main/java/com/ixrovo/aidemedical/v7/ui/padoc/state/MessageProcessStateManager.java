/*
 * Holds the speaking/listening state and the mute flag as plain ints that callers set. The query
 * methods derive play and record permission from them. The view holder and chat state manager are
 * attached after of() through the chained with methods.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.state;

import com.ixrovo.aidemedical.v7.ui.padoc.ViewHolder;

/**
 * PA医生说话和听用户说话的状态：0 空闲，1 听用户说话（识别中），2 医生在说，3 医生说完一条、接着说下一条；
 * 以及用户是否关了麦克风（静音）。
 */
public class MessageProcessStateManager {

    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PLAYING_NEXT = 3;

    /*用户静音：0 已静音，1 麦克风打开*/
    public static final int USER_MUTE_OPEN = 0;
    public static final int USER_MUTE_CLOSE = 1;

    private int mState = STATE_IDLE;
    /**
     * Starts as USER_MUTE_CLOSE, so isUserMuteOpen returns false until
     * setUserMuteState(USER_MUTE_OPEN) is called.
     */
    private int mUserMuteState = USER_MUTE_CLOSE;
    private ViewHolder mViewHolder;
    private ChatStateManager mChatStateManager;

    private MessageProcessStateManager() {
    }

    public static MessageProcessStateManager of() {
        return new MessageProcessStateManager();
    }

    public MessageProcessStateManager withViewHolder(ViewHolder viewHolder) {
        mViewHolder = viewHolder;
        return this;
    }

    public MessageProcessStateManager withChatStateManager(ChatStateManager chatStateManager) {
        mChatStateManager = chatStateManager;
        return this;
    }

    /**
     * Any int is stored without a check. A value outside the four constants makes both
     * isPlayingMessage and isRecordingMessage return false.
     */
    public void setState(int state) {
        mState = state;
    }

    public boolean isPlayingMessage() {
        return mState == STATE_PLAYING || mState == STATE_PLAYING_NEXT;
    }

    public boolean isRecordingMessage() {
        return mState == STATE_RECORDING;
    }

    /**
     * 不在听用户说话，且问诊没有结束时，医生可以说下一条。
     */
    public boolean canPlayMessage() {
        // A missing chat state manager counts as not finished, so then only recording blocks
        // playback. For example, state 2 with no manager gives true.
        return !isRecordingMessage() && (mChatStateManager == null || !mChatStateManager.isConsultingFinishState());
    }

    public void setUserMuteState(int userMuteState) {
        mUserMuteState = userMuteState;
    }

    public boolean isUserMuteOpen() {
        return mUserMuteState == USER_MUTE_OPEN;
    }

    /**
     * 大白（而不是真人医生头像）正在显示。
     */
    public boolean isBaiDoctorShow() {
        // Reports false when no view holder has been attached.
        return mViewHolder != null && mViewHolder.isBaiDoctorShow();
    }
}
