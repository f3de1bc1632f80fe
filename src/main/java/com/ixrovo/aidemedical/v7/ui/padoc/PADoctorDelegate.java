/*
 * Runs one guided-consultation screen. The constructor builds the view holder first, then the
 * sound, card-list, message, animation and chat-state managers, which share one PADoctorContext
 * and one MessageProcessStateManager. Speech-recognition results and resume events drive
 * MessagePlayProcessor, which plays queued messages and reports its state back here to update the
 * title bar and the header wave. Chat-state changes go through ChatStateManager. Outgoing text and
 * doctor status go to the ImConsulting callback only while it is non-null, and releasePaDoctor
 * clears it, so later forwards and dialogs are skipped.
 */
package com.ixrovo.aidemedical.v7.ui.padoc;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ixrovo.aidemedical.v7.entities.consulting.ConsultantInfo;
import com.ixrovo.aidemedical.v7.entities.consulting.ConsultantInfoResp;
import com.ixrovo.aidemedical.v7.entities.doctor.DoctorInfoWrapper;
import com.ixrovo.aidemedical.v7.ui.FragmentLifeCircle;
import com.ixrovo.aidemedical.v7.ui.padoc.anim.AnimationManager;
import com.ixrovo.aidemedical.v7.ui.padoc.message.CardListManager;
import com.ixrovo.aidemedical.v7.ui.padoc.message.ChatMessageManager;
import com.ixrovo.aidemedical.v7.ui.padoc.message.HistoryCardMessageFinder;
import com.ixrovo.aidemedical.v7.ui.padoc.message.MessageManagerImpl;
import com.ixrovo.aidemedical.v7.ui.padoc.message.SendImageMessageCache;
import com.ixrovo.aidemedical.v7.ui.padoc.message.TextPDMessage;
import com.ixrovo.aidemedical.v7.ui.padoc.player.SoundPlayer;
import com.ixrovo.aidemedical.v7.ui.padoc.state.ChatState;
import com.ixrovo.aidemedical.v7.ui.padoc.state.ChatStateManager;
import com.ixrovo.aidemedical.v7.ui.padoc.state.MessageProcessStateManager;
import com.ixrovo.aidemedical.v7.ui.padoc.utils.PermissionManager;
import com.ixrovo.aidemedical.v7.ui.padoc.utils.WakeLockManager;
import com.ixrovo.aidemedical.v7.ui.padoc.vm.ActionTitleBarDelegate;
import com.ixrovo.aidemedical.v7.ui.padoc.vm.PADoctorViewDelegate;
import com.ixrovo.aidemedical.v7.ui.padoc.ysound.IYunSound;
import com.ixrovo.aidemedical.v7.ui.padoc.ysound.YunSoundManager;
import com.ixrovo.aidemedical.v7.ui.pop.ChoosePhotoWithEventBusResultPop;
import com.ixrovo.aidemedical.v7.ui.pop.FinishPADoctorGuidePop;
import com.ixrovo.aidemedical.v7.ui.pop.PADoctorPopDialog;
import com.ixrovo.aidemedical.v7.utils.EventHelperUtils;
import com.ixrovo.aidemedical.v7.utils.Logger;
import com.ixrovo.aidemedical.v7.utils.ToastUtil;
import com.ixrovo.aidemedical.v7.utils.permission.PermissionsManager;
import com.ixrovo.aidemedical.v7.utils.permission.PermissionsResultAction;

public class PADoctorDelegate implements PADoctorContract.DoctorConsulting, FragmentLifeCircle,
        ActionTitleBarDelegate.OnActionButtonClickListener {

    /**
     * Taken from the config. The casts below need it to be an Activity, and a FragmentActivity for
     * the view delegate, or a ClassCastException is thrown.
     */
    Context mContext;
    private ViewHolder mViewHolder;
    private PADelegateConfig mPADelegateConfig;
    private View mParentView;
    private MessageProcessStateManager mMessageProcessStateManager;
    private MessagePlayProcessor mMessagePlayProcessor;
    private MessageRecordingProcessor mMessageRecordingProcessor;
    private ChatStateManager mStateManager;

    private PADoctorContext mPADoctorContext;
    private DoctorInfoWrapper mDoctorInfoWrapper;
    private PADoctorContract.ImConsulting mImConsulting;

    private WakeLockManager mWakeLockManager;
    private IYunSound mYunSound;
    private SoundPlayer mSoundPlayer;
    private PermissionManager mPermissionManager;
    private AnimationManager mAnimationManager;
    private CardListManager mCardListManager;
    private ChatMessageManager mChatMessageManager;
    private HistoryCardMessageFinder mHistoryCardMessageFinder;
    private ChoosePhotoWithEventBusResultPop mChoosePhotoPop;

    private String speechType;
    private SendImageMessageCache imageMessageCache;

    /**
     * Redraws the card list each time CardListManager reports a change. It calls
     * mPADoctorViewDelegate, which initData creates only after this listener is registered, so no
     * change may be reported before then.
     */
    private CardListManager.CardListChangeListener mCardListChangeListener = new CardListManager.CardListChangeListener() {
        @Override
        public void onCardListChange() {
            mPADoctorViewDelegate.notifyDataSetChanged();
        }
    };

    private MessagePlayProcessor.OnStateChangeListener mOnStateChangeListener = new MessagePlayProcessor.
            OnStateChangeListener() {
        @Override
        public void onChange(boolean state) {
            // Mirrors the processor's boolean onto the title bar's audio-record status on every
            // change.
            mActionTitleBarDelegate.setAudioRecordStatus(state);

            // The header wave is changed only while the Bai doctor view is hidden. While waiting
            // in the consulting queue it is forced on; otherwise it follows the flag.
            if (!isBaiDoctorShow()) {
                if (mStateManager.isWaitingConsultingQueueSate()) {
                    mViewHolder.showHeaderWave(true);
                } else {
                    mViewHolder.showHeaderWave(state);
                }
            }
            // In the waiting-to-consulting state, each change also pushes updateData(0) into the
            // state manager.
            if (mStateManager.isWaitingToConsultingSate()) {
                mStateManager.updateData(0);
            }
        }
    };

    public PADoctorDelegate(PADelegateConfig config) {
        mPADelegateConfig = config;
        mContext = config.context;
        mParentView = config.parentView;
        mImConsulting = config.imConsulting;
        // Views must come first, because initData reads mViewHolder, for example its Lottie view
        // for AnimationManager and the view holder passed to the title bar delegate.
        initViews();
        initData();
    }

    private void initViews() {
        mViewHolder = new ViewHolder();
        mViewHolder.init(mParentView);
    }

    private void initData() {
        // One instance is shared by the sound manager, title bar, context and state wiring, so all
        // of them see the same playing and recording status.
        mMessageProcessStateManager = MessageProcessStateManager.of();
        mYunSound = new YunSoundManager(mContext, mMessageProcessStateManager);
        mYunSound.addRecognizeCallback(recognizeCallback);
        // The listener is attached before any messages are handled, so every card-list change
        // reaches the view delegate once it exists.
        mCardListManager = CardListManager.of().setCardListChangeListener(mCardListChangeListener);
        mChatMessageManager = new MessageManagerImpl().withCardListManager(mCardListManager);
        mAnimationManager = new AnimationManager(mContext, mViewHolder.mLottieAnimationView);
        mHistoryCardMessageFinder = HistoryCardMessageFinder.get().
                withDoctorConsulting(this).withCardListManager(mCardListManager);

        mActionTitleBarDelegate = new ActionTitleBarDelegate(mViewHolder, mMessageProcessStateManager);
        mActionTitleBarDelegate.setOnActionButtonClickListener(this);

        // The view delegate is given CardListManager's card data, so notifyDataSetChanged reflects
        // what the managers add to it.
        mPADoctorViewDelegate = new PADoctorViewDelegate((FragmentActivity) mContext,
                mViewHolder, mCardListManager.obtainCardListData());

        // The context bundles the managers, so it must be complete before ChatStateManager and
        // both processors are built from it.
        mPADoctorContext = new PADoctorContext(this)
                .withAnimationManager(mAnimationManager)
                .withChatMessageManager(mChatMessageManager)
                .withYunSoundManager(mYunSound).withViewHolder(mViewHolder)
                .withMessageProcessStateManager(mMessageProcessStateManager);
        mStateManager = new ChatStateManager(mPADoctorContext);

        mMessagePlayProcessor = MessagePlayProcessor.of(mPADoctorContext).withOnStateChangeListener(mOnStateChangeListener);
        mMessageRecordingProcessor = MessageRecordingProcessor.of(mPADoctorContext);
        // The recording processor is started here. The play processor only acts when
        // processMessage is called, for example after recognition ends or on resume.
        mMessageRecordingProcessor.start();
        imageMessageCache = SendImageMessageCache.of(mContext);

        mMessageProcessStateManager.withViewHolder(mViewHolder).withChatStateManager(mStateManager);
        // At this point oldVoicePlayer is still null, so the configured speech type is always
        // applied once during construction.
        setSpeechType();
    }

    @Override
    public void setSpeechType() {
        // Applies the configured type only when it differs from the last one applied. With "a"
        // applied, a second call with "a" returns early. With nothing applied yet, even a null
        // type reaches setPlayer.
        if (null != oldVoicePlayer && oldVoicePlayer.equals(mPADelegateConfig.speechType)) {
            return;
        }
        mYunSound.setPlayer(mPADelegateConfig.speechType);
        oldVoicePlayer = mPADelegateConfig.speechType;
    }

    @Override
    public void onMessageReceive(PDMessage pdMessage) {
        // Messages that arrive in the none state or the consulting-finished state are dropped
        // rather than queued.
        if (isDoctorConsultingMode()) {
            mChatMessageManager.onPaddingMessage(pdMessage);
        }
    }

    //--------------------------------------------------- 导诊声音相关 start ---------------------------------------------------

    private IYunSound.RecognizeCallback recognizeCallback = new IYunSound.RecognizeCallback() {
        @Override
        public void onRecordRecognizeStart() {
            // Only logs; starting recognition changes no state here.
            Log.e("wyg333", "--onRecordRecognizeStart-pa->>");
        }

        @Override
        public void onRecordRecognizeOver(String content) {
            // Ending recognition of one recording advances the play queue.
            onOneMessageRecordOverAndCheckNextMsg(content);
        }

        @Override
        public void onRecordRecognizeFinish(String content) {

        }
    };

    public void startRecognize() {
        Log.e("wyg333", "--startRecognize-pa->>");
        mYunSound.startStartRecognize();
    }

    @Override
    public void stopRecognize() {
        mYunSound.stopStartRecognize();
    }


    @Override
    public boolean isJumpToImPage() {
        return isJumpIm;
    }

    //消息一次播放完毕，或语音识别没关闭的话就看有没有下一条消息要播放
    public void onOneMessageRecordOverAndCheckNextMsg(String msg) {
        // The recognized text is not used; the only effect is trying to play the next queued
        // message.
        playNextMessage();
    }


    void onOneMessagePlayFinish() {

    }

    private void playNextMessage() {
        // MessagePlayProcessor decides from the shared process state whether a message is played
        // now.
        mMessagePlayProcessor.processMessage();
    }

    //--------------------------------------------------- 导诊声音相关 end ---------------------------------------------------

    @Override
    public boolean isDoctorConsultingMode() {
        // Consulting mode means any state except none and consulting-finished, so init, waiting
        // and consulting states all count.
        return !mStateManager.isNoneState() && !mStateManager.isConsultingFinishState();
    }

    public boolean isBaiDoctorShow() {
        return mViewHolder.isBaiDoctorShow();
    }

    @Override
    public void updateDoctorConsultingState(int state) {
        // State codes are interpreted entirely by ChatStateManager; this only forwards them.
        mStateManager.updateChatState(state);
    }

    @Override
    public void updateDoctorConsultingState(int state, Object obj) {
        mStateManager.updateChatState(state, obj);
    }

    @Override
    public void start() {
        // The load event is reported on every start, not only the first.
        EventHelperUtils.onEvent(mContext, "pajk_med_intelligent_doctor_onload");
        // Only a delegate in the none state is moved to init, so calling start again does not
        // reset a running consultation.
        if (mStateManager.isNoneState()) {
            mStateManager.updateChatState(ChatState.CHAT_STATE_INIT);
        }
        // A new WakeLockManager is obtained on every start and resumed at once. onStop, onResume
        // and release act on the one obtained last, and they skip it if start was never called.
        mWakeLockManager = WakeLockManager.of(mContext);
        mWakeLockManager.onResume();
        mViewHolder.srcView.setVisibility(View.VISIBLE);
    }

    public void fireDoctorStatusChange(Object obj) {
        // Sends the current chat state together with the caller's object. This is skipped once the
        // callback has been cleared.
        if (checkImConsulting()) {
            mImConsulting.onDoctorStatusChange(mStateManager.getChatState(), obj);
        }
    }

    public void checkAudioPermission(PermissionsResultAction permissionsResultAction) {
        // Asks for RECORD_AUDIO only if it is not already granted, and reports the outcome to the
        // given action.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(((Activity) mContext),
                new String[]{Manifest.permission.RECORD_AUDIO},
                permissionsResultAction);
    }

    public boolean selfPermissionGranted(Context context, String permission) {
        try {
            int targetSdkVersion = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onChooseConsultant(ConsultantInfoResp infoResp) {
        // Handled only while chief complaints are being committed. A non-null consultantInfo with
        // status 1 moves to success. A null response or a null consultantInfo moves to failed. Any
        // other status leaves the state unchanged.
        if (mStateManager.isCommitChiefComplaintsState()) {
            if (infoResp != null && infoResp.consultantInfo != null) {
                if (1 == infoResp.consultantInfo.status) {
                    mStateManager.updateChatState(ChatState.CHAT_STATE_COMMIT_CHIEF_COMPLAINTS_SUCCESSFUL, infoResp);
                }
            } else {
                mStateManager.updateChatState(ChatState.CHAT_STATE_COMMIT_CHIEF_COMPLAINTS_FAILED, infoResp);
            }
        }
    }

    private ActionTitleBarDelegate mActionTitleBarDelegate;
    private PADoctorViewDelegate mPADoctorViewDelegate;

    @Override
    public void onRecordMessage(String msg) {
        // Null text, or a cleared callback, sends nothing. Otherwise the text is wrapped in a
        // TextPDMessage for the IM side.
        if (checkImConsulting() && msg != null) {
            mImConsulting.onMessageSend(new TextPDMessage(msg));
        }
    }

    @Override
    public void updateDoctorInfo(DoctorInfoWrapper infoWrapper) {
        // Stored in every state so getDoctorInfoWrapper returns the latest wrapper, even outside
        // consulting.
        mDoctorInfoWrapper = infoWrapper;

        final PADoctorViewDelegate viewDelegate = mPADoctorViewDelegate;
        if (viewDelegate != null) {
            viewDelegate.updateDoctorInfo(infoWrapper);
        }

        // The time counter and the voice switch are applied only in the consulting state.
        if (mStateManager.isConsultingState()) {
            if (infoWrapper.mConsultingTimeEvent != null) {
                mPADoctorViewDelegate.updateTimeCounter(infoWrapper.mConsultingTimeEvent.progress);
            }
            if (infoWrapper.simpleContext != null
                    && infoWrapper.simpleContext.consultantInfo != null) {
                String voiceType = infoWrapper.simpleContext.consultantInfo.speechSoundType;
                // 声音类型有变化时切换播报声音
                if (!TextUtils.isEmpty(voiceType)) {
                    // Switches the voice whenever the consultant's type differs from the last one
                    // applied. With nothing applied, "x" is set by the first branch. A later "x"
                    // matches and does nothing. A later "y" is set by the second branch. An empty
                    // type is ignored.
                    if (null == oldVoicePlayer && null != voiceType) {
                        mPADelegateConfig.withSpeechType(voiceType);
                        mYunSound.setPlayer(mPADelegateConfig.speechType);
                        oldVoicePlayer = voiceType;
                    }

                    if (null != oldVoicePlayer && !oldVoicePlayer.equals(voiceType)) {
                        mPADelegateConfig.withSpeechType(voiceType);
                        mYunSound.setPlayer(mPADelegateConfig.speechType);
                        oldVoicePlayer = voiceType;
                    }
                }
            }
        }

        // The flag is cleared before the history lookup starts, so a later update carrying the
        // same wrapper does not restore the history again.
        if (infoWrapper.restoreMessage) {
            infoWrapper.withRestoreMessage(false);
            mHistoryCardMessageFinder.withDoctorInfoWrapper(infoWrapper).start();
        }
    }

    @Override
    public boolean isPADoctorPlayMessageOrRecognize() {
        // Busy means either a message is playing or a recording is in progress, as tracked by the
        // shared process state.
        return mMessageProcessStateManager.isPlayingMessage()
                || mMessageProcessStateManager.isRecordingMessage();
    }

    @Override
    public void addSendImageMsg(long msgId) {
        // Records the id of an image message being sent, so that removeSendImageMsg can later
        // settle it with a result code.
        imageMessageCache.add(msgId);
    }

    @Override
    public void removeSendImageMsg(long msgId, int resultCode) {
        imageMessageCache.removeMsg(msgId, resultCode);
    }

    public DoctorInfoWrapper getDoctorInfoWrapper() {
        return mDoctorInfoWrapper;
    }

    public ConsultantInfo getConsultantInfo() {
        // Comes from the construction config, not from the consultant data received in
        // updateDoctorInfo.
        return mPADelegateConfig.consultantInfo;
    }

    //--------------------------------------------------- 对话框相关 start ---------------------------------------------------

    public void showChooseConsultantFailedDialog() {
        // Shown only while the IM callback is set. Cancel and confirm each pass their own state
        // code to the state manager.
        if (checkImConsulting()) {
            FinishPADoctorGuidePop.of(mContext).setActionListener(
                    new FinishPADoctorGuidePop.ActionListener() {
                        @Override
                        public void onCancel() {
                            updateDoctorConsultingState(8192);
                        }

                        @Override
                        public void onConfirm() {
                            updateDoctorConsultingState(16384);
                        }
                    }).show(mParentView);
        }
    }

    public void showFinishGuideDialog() {
        if (checkImConsulting()) {
            // The button roles are crossed: the cancel callback carries the exit choice and the
            // confirm callback carries the continue choice, so swapping the listeners would invert
            // the user's answer.
            FinishPADoctorGuidePop.of(mContext).withContent("是否退出导诊")
                    .withCancelContent("确认退出")
                    .withConfirmContent("继续咨询").setActionListener(
                    new FinishPADoctorGuidePop.ActionListener() {
                        @Override
                        public void onCancel() {
                            //确认退出，结束导诊
                            updateDoctorConsultingState(8192);
                        }

                        @Override
                        public void onConfirm() {
                            //继续问诊
                            updateDoctorConsultingState(4);
                        }
                    }).show(mParentView);
        }
    }

    public void showNoReplayDialog() {
        if (checkImConsulting()) {
            // Same pattern as the exit prompt: the cancel callback ends and the confirm callback
            // sends the continue code.
            FinishPADoctorGuidePop.of(mContext).withContent("一直没有收到您的回答，请问是否继续咨询")
                    .withCancelContent("结束")
                    .withConfirmContent("继续").setActionListener(
                    new FinishPADoctorGuidePop.ActionListener() {
                        @Override
                        public void onCancel() {
                            //结束
                            updateDoctorConsultingState(8192);
                        }

                        @Override
                        public void onConfirm() {
                            //继续
                            updateDoctorConsultingState(4);
                        }
                    }).show(mParentView);
        }
    }

    private void showAudioPermissionToast() {
        ToastUtil.show(mContext, "请通过设置打开应用访问麦克风的权限");
    }

    //--------------------------------------------------- 对话框相关 end ---------------------------------------------------

    //--------------------------------------------------- 生命周期相关 start ---------------------------------------------------

    private boolean checkImConsulting() {
        // False after releasePaDoctor, or when the config supplied no callback.
        return mImConsulting != null;
    }

    /**
     * Set by onJumpIm, and nothing in this class clears it. While it is set, onPause and onStop
     * leave the sound engine running, but onResume still resumes it.
     */
    private boolean isJumpIm;
    /**
     * The last speech type given to setPlayer. setSpeechType and updateDoctorInfo compare against
     * it so the same player is not set twice.
     */
    private String oldVoicePlayer;

    @Override
    public void onPause() {
        if (null != mYunSound && !isJumpIm) {
            mYunSound.onPause();
        }
        Logger.e("wyg77", "onPause---paDocDele->>");
        // Playback is paused even when jumping to the IM page, because only the sound engine is
        // spared.
        mMessagePlayProcessor.setPause(true);
    }

    @Override
    public void onStop() {
        if (null != mYunSound && !isJumpIm) {
            mYunSound.onStop();
        }

        if (null != mMessagePlayProcessor) {
            mMessagePlayProcessor.setPause(true);
        }

        if (null != mWakeLockManager) {
            mWakeLockManager.onPause();
        }
        Logger.e("wyg77", "onStop---paDocDele->>");
        // Each part is null-checked, so onStop works even before start has created the wake lock.
        if (null != mStateManager) {
            mStateManager.onStop();
        }
    }

    @Override
    public void onResume() {
        if (null != mYunSound) {
            mYunSound.onResume();
        }

        if (null != mWakeLockManager) {
            mWakeLockManager.onResume();
        }

        if (null != mMessagePlayProcessor) {
            // Unpausing before processMessage lets a queued message play as soon as the screen
            // returns.
            mMessagePlayProcessor.setPause(false);
            mMessagePlayProcessor.processMessage();
        }

        if (null != mStateManager) {
            mStateManager.onResume();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

    }

    @Override
    public void onAttach(Context context) {

    }

    @Override
    public void onDestroy() {
        Log.e("wyg333", "Pa doctor  destroy--->>");
        // Destroy performs the full release, including clearing the IM callback.
        releasePaDoctor();
    }

    public void onJumpIm() {
        isJumpIm = true;
    }

    public void releasePaDoctor() {

        // Each part is null-checked, so release works when parts such as the wake lock were never
        // created.
        if (null != mYunSound) {
            mYunSound.onDestroy();
        }

        if (null != mMessagePlayProcessor) {
            mMessagePlayProcessor.setPause(true);
        }

        if (null != mStateManager) {
            mStateManager.destroy();
        }

        if (null != mAnimationManager) {
            mAnimationManager.onDestroy();
        }

        if (null != mWakeLockManager) {
            mWakeLockManager.onDestroy();
        }

        if (null != mPermissionManager) {
            mPermissionManager.reset();
        }

        if (imageMessageCache != null) {
            imageMessageCache.onDestroy();
        }

        // Clearing the callback makes checkImConsulting false, which stops later message and
        // status forwards and suppresses the guide dialogs.
        mImConsulting = null;
    }

    //--------------------------------------------------- 生命周期相关 end ---------------------------------------------------

    @Override
    public void onAudioRecord(boolean isAudioRecord) {
        // True stops recognition. False restarts it through the overload that takes a boolean
        // argument.
        if (isAudioRecord) {
            mYunSound.stopStartRecognize();
        } else {
            mYunSound.startStartRecognize(false);
        }
    }

    @Override
    public void onClose() {
        // Pauses and stops before asking. The cancel callback undoes this through onResume, and
        // the confirm callback sends the exit code.
        onPause();
        onStop();
        showExitDialog();
    }

    private void showExitDialog() {
        // Unlike the other dialogs, this one is shown without checking the IM callback, and it is
        // anchored on srcView.
        PADoctorPopDialog.of(mContext)
                .withContent("您是否确认结束咨询?")
                .withCancelContent("取消")
                .withConfirmContent("确认").setActionListener(new PADoctorPopDialog.ActionListener() {
            @Override
            public void onCancel() {
                onResume();
            }

            @Override
            public void onConfirm() {
                //确认退出，结束导诊
                updateDoctorConsultingState(8192);
            }
        }).show(mViewHolder.srcView);
    }

    @Override
    public void onPickImage() {
        if (!checkImConsulting()) {
            return;
        }

        // The popup is created once, lazily, and reused for later picks.
        if (mChoosePhotoPop == null) {
            mChoosePhotoPop = new ChoosePhotoWithEventBusResultPop(mContext);
        }

        // Anchored to the activity's decor view, so the context must be an Activity.
        mChoosePhotoPop.showWindowDown(((Activity) mContext).getWindow().getDecorView());
    }

}
