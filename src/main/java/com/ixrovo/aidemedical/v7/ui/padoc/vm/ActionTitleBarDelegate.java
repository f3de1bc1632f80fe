/*
 * Drives the chat title bar's close, image-picker and mute buttons and forwards their clicks to an
 * OnActionButtonClickListener after logging an analytics event. The mute button's selected state
 * means audio recording is enabled, and the delegate keeps it in step with
 * MessageProcessStateManager: a user toggle writes USER_MUTE_OPEN or USER_MUTE_CLOSE there, while
 * setAudioRecordStatus mirrors the recording state only when the user has not muted. The listener
 * must be set through setOnActionButtonClickListener before clicks do anything.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.vm;

import android.content.Context;
import android.view.View;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.ui.padoc.ViewHolder;
import com.ixrovo.aidemedical.v7.ui.padoc.state.MessageProcessStateManager;
import com.ixrovo.aidemedical.v7.ui.pop.PADoctorPopDialog;
import com.ixrovo.aidemedical.v7.utils.EventHelperUtils;
import com.ixrovo.aidemedical.v7.utils.ToastUtil;

/**
 * Desc: 聊天页面, 标题栏: 关闭、选择图片、静音
 */
public class ActionTitleBarDelegate implements View.OnClickListener {

    private ViewHolder mViewHolder;
    /**
     * Shared state owner, queried for the playing and user-mute status and written on each user
     * mute toggle.
     */
    private MessageProcessStateManager mMessageProcessStateManager;

    private Context mContext;

    private OnActionButtonClickListener mListener;

    public interface OnActionButtonClickListener {
        void onClose();

        void onPickImage();

        void onAudioRecord(boolean isRecording);
    }

    public ActionTitleBarDelegate(ViewHolder viewHolder, MessageProcessStateManager messageProcessStateManager) {
        mViewHolder = viewHolder;
        mMessageProcessStateManager = messageProcessStateManager;

        mViewHolder.accept(this);

        initViews();
    }

    private void initViews() {
        // The context for analytics events and toasts is taken from the close button's view.
        mContext = mViewHolder.act_title_close.getContext();

        // The picker starts hidden; showImagePicker(true) reveals it.
        mViewHolder.act_title_img_picker.setVisibility(View.GONE);

        mViewHolder.act_title_close.setOnClickListener(this);
        mViewHolder.act_title_img_picker.setOnClickListener(this);
        mViewHolder.act_title_audio_controller.setOnClickListener(this);
    }

    public void show(boolean show) {
    }

    public void setAudioRecordStatus(boolean isStart) {
        // While the user has muted, outside recording changes do not reselect the button, so the
        // user's choice stays visible.
        if (!mMessageProcessStateManager.isUserMuteOpen()) {
            mViewHolder.act_title_audio_controller.setSelected(isStart);
        }
    }

    public void showImagePicker(boolean show) {
        mViewHolder.act_title_img_picker.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Without a listener, clicks are ignored entirely, including the analytics event.
        if (mListener != null) {
            switch (view.getId()) {
                case R.id.act_title_close:
                    EventHelperUtils.onEvent(mContext, "pajk_med_intelligent_doctor_close_click");

                    // The close click goes straight to onClose with no confirmation dialog.
                    mListener.onClose();
                    break;
                case R.id.act_title_img_picker:
                    EventHelperUtils.onEvent(mContext, "pajk_med_intelligent_doctor_photo_upload_click");

                    mListener.onPickImage();
                    break;
                case R.id.act_title_audio_controller:
                    EventHelperUtils.onEvent(mContext, "pajk_med_intelligent_doctor_silent_click");

                    // 若当前是正在播音中，不允许操作mute
                    postAudioMuteClick();
                    break;
                default:
                    break;
            }
        }
    }

    private void showExitDialog() {
        PADoctorPopDialog.of(mContext)
                .withContent("您是否确认结束咨询?")
                .withCancelContent("取消")
                .withConfirmContent("确认")
                .setActionListener(new PADoctorPopDialog.ActionListener() {
                    @Override
                    public void onConfirm() {
                        mListener.onClose();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show(mViewHolder.srcView);
    }

    private void postAudioMuteClick() {
        // Toggling is refused while a message is playing. Otherwise a selected button becomes
        // unselected, the user mute state is set to USER_MUTE_OPEN and onAudioRecord(false) is called. An
        // unselected button becomes selected, the state is set to USER_MUTE_CLOSE and onAudioRecord(true) is
        // called.
        if (mMessageProcessStateManager.isPlayingMessage()) {
            // The button state and the mute state are left unchanged in this case.
            ToastUtil.show(mContext, "医生说话时，静音键无法关闭");
        } else {
            boolean enableNewState;
            if (isAudioRecordEnable()) {
                setAudioControllerState(false);
                mMessageProcessStateManager.setUserMuteState(MessageProcessStateManager.USER_MUTE_OPEN);
                enableNewState = false;
            } else {
                setAudioControllerState(true);
                mMessageProcessStateManager.setUserMuteState(MessageProcessStateManager.USER_MUTE_CLOSE);
                enableNewState = true;
            }

            // The listener is called only after the mute state is stored, so the manager already
            // holds the new state when it runs.
            mListener.onAudioRecord(enableNewState);
        }
    }

    private boolean isAudioRecordEnable() {
        // The button's selected flag is the only record of whether recording is enabled; no
        // separate field holds it.
        return mViewHolder.act_title_audio_controller.isSelected();
    }

    private void setAudioControllerState(boolean isEnable) {
        mViewHolder.act_title_audio_controller.setSelected(isEnable);
    }

    private boolean updateAudioController() {
        boolean preState = mViewHolder.act_title_audio_controller.isSelected();
        mViewHolder.act_title_audio_controller.setSelected(!preState);
        return !preState;
    }

    public void setOnActionButtonClickListener(OnActionButtonClickListener listener) {
        mListener = listener;
    }

}
