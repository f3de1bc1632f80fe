/*
 * Runs the chat step where the user waits in the queue for a real doctor. On transfer it stops
 * speech recognition, switches the header to the real doctor, starts a TimeCounter whose ticks
 * update the shown counter, and speaks a wait tip that sets msgPlayOver and starts background
 * audio once played. A change to CHAT_STATE_CONSULTING is deferred: changStateNow rewrites it to
 * CHAT_STATE_ENTER_CONSULTING_ROOM, and checkStateChange applies it on a finishing tick after the
 * tip has played.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.state;

import android.text.TextUtils;
import android.util.Log;

import com.ixrovo.aidemedical.v7.entities.consulting.ConsultantInfo;
import com.ixrovo.aidemedical.v7.entities.consulting.SimpleContext;
import com.ixrovo.aidemedical.v7.entities.doctor.DoctorInfoWrapper;
import com.ixrovo.aidemedical.v7.ui.padoc.PDMessage;
import com.ixrovo.aidemedical.v7.ui.padoc.message.MockMessageProvider;
import com.ixrovo.aidemedical.v7.ui.padoc.player.SoundPlayer;
import com.ixrovo.aidemedical.v7.ui.padoc.state.entity.StateParamWrapper;
import com.ixrovo.aidemedical.v7.ui.padoc.timer.TimeCounter;
import com.ixrovo.aidemedical.v7.utils.EventHelperUtils;

public class WaitConsultingQueueSate extends ChatState {

    /**
     * Taken from the transfer param only when it is a SimpleContext; otherwise it keeps its
     * earlier value.
     */
    private SimpleContext simpleContext;
    private SoundPlayer mSoundPlayer;
    /**
     * Set by the wait tip's play listener; checkStateChange will not leave this state until it is
     * true.
     */
    private boolean msgPlayOver;
    private long timeCounter;
    /**
     * Non-null only between startTimeCounter and stop, so playBackgroundAudio and checkStateChange
     * treat null as the timer having stopped.
     */
    private TimeCounter mTimeCounter;

    public WaitConsultingQueueSate(int currentStateCode, ChatStateManager chatStateManager) {
        super(currentStateCode, chatStateManager);
    }


    @Override
    public void transfer(Object param) {
        super.transfer(param);
        getIYunSound().stopStartRecognize();
        Log.e("wyg", "-changToWaitConsultingQueueSate-updateTimeCounter--连接成功->>");
        if (param instanceof SimpleContext) {
            simpleContext = (SimpleContext) param;
        }
        updateView(param);
        startTimeCounter();
        sayWaitMessage();
        EventHelperUtils.onEvent(getProxyContext(), "pajk_med_intelligent_doctor_queue_onload");
    }

    /**
     * The param is not read; the view always switches to the real doctor with the header wave
     * shown.
     */
    private void updateView(Object param) {
        getViewHolder().changToRealDoctor();
        getViewHolder().mPADoctorViewDelegate.updateDoctorState(true);
        getViewHolder().showHeaderWave(true);
    }

    private void updateTimeView(long counter) {
        getViewHolder().mPADoctorViewDelegate.updateTimeCounter(counter);
    }

    private void updateTimeView(String counterText) {
        Log.e("wyg", "-changToEnterChatRoomSate-updateTimeCounter--连接成功->>");
        getViewHolder().mPADoctorViewDelegate.updateTimeCounter(counterText);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mSoundPlayer != null) {
            mSoundPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSoundPlayer != null) {
            mSoundPlayer.play(SoundPlayer.SOUND_TYPE_BACKGROUND, null);
        }
    }

    /**
     * The header wave is hidden only when no message is playing, so a tip still being spoken keeps
     * its wave.
     */
    @Override
    public void stateOver() {
        Log.e("wyg33", "startTimeCounter---->>");
        stop();
        if (!getMessageProcessStateManager().isPlayingMessage()) {
            getViewHolder().showHeaderWave(false);
        }
    }

    /**
     * The doctor info wrapper takes priority: when it exists its department is used even if empty,
     * and consultant info is read only when the wrapper is null. For example, a wrapper with an
     * empty department gives "" even if the consultant info has a department name.
     */
    private String getDept() {
        DoctorInfoWrapper wrapper = getPADoctorDelegate().getDoctorInfoWrapper();
        String dept = "";
        if (wrapper != null) {
            String docDept = wrapper.getDocDept();
            if (!TextUtils.isEmpty(docDept)) {
                dept = docDept;
            }
        } else {
            ConsultantInfo info = getPADoctorDelegate().getConsultantInfo();
            if (info != null && !TextUtils.isEmpty(info.deptName)) {
                dept = info.deptName;
            }
        }
        return dept;
    }

    /**
     * Same lookup order as getDept: the wrapper's name first, the consultant name only when there
     * is no wrapper.
     */
    private String getDocName() {
        DoctorInfoWrapper wrapper = getPADoctorDelegate().getDoctorInfoWrapper();
        String docNameText = "";
        if (wrapper != null) {
            String docName = wrapper.getDocName();
            if (!TextUtils.isEmpty(docName)) {
                docNameText = docName;
            }
        } else {
            ConsultantInfo info = getPADoctorDelegate().getConsultantInfo();
            if (info != null && !TextUtils.isEmpty(info.consultantName)) {
                docNameText = info.consultantName;
            }
        }
        return docNameText;
    }


    private void sayWaitMessage() {
        String dept = getDept();
        String docName = getDocName();
        String replace = "";
        // Both values must be non-empty to fill the queue template, with department as first
        // argument and doctor name second; otherwise a fixed tip is spoken.
        if (!TextUtils.isEmpty(dept) && !TextUtils.isEmpty(docName)) {
            replace = String.format(MockMessageProvider.sEnterMainConsultingQueueMsg, dept, docName);
        } else {
            replace = "我将为您连线医生，请稍等片刻，大概需要1-2分钟";
        }
        getPADoctorDelegate().onMessageReceive(MockMessageProvider.mockTipMsg(replace)
                .withOnMessagePlayListener(new PDMessage.OnMessagePlayListener() {
                    @Override
                    public void onPlayFinish(PDMessage msg) {
                        msgPlayOver = true;
                        playBackgroundAudio();
                    }
                }));
    }

    private void playBackgroundAudio() {
        //仅在计时仍在进行且仍处于当前排队状态时播放背景音
        if (mTimeCounter != null && stateCode == CHAT_STATE_WAITING_CONSULTING_QUEUE) {
            mSoundPlayer = new SoundPlayer(getProxyContext());
            mSoundPlayer.play(SoundPlayer.SOUND_TYPE_BACKGROUND, null);
        }
    }

    private void startTimeCounter() {
        Log.e("wyg33", "startTimeCounter---->>");
        // Only ticks flagged isFinish may leave the state; when checkStateChange switches state,
        // the tick returns before updating the counter view.
        mTimeCounter = new TimeCounter().loopTime(4 * 1000, 1000)
                .withCallback(new TimeCounter.Callback() {
                    @Override
                    public void onTick(long time, boolean isFinish) {
                        if (isFinish) {
                            if (checkStateChange()) {
                                return;
                            }
                        }
                        updateTimeView(time);
                        timeCounter = time;
                        Log.e("wyg33", "startTimeCounter---->>" + time);
                    }
                });
        mTimeCounter.start();
    }

    @Override
    public boolean changStateNow(StateParamWrapper paramWrapper) {
        Log.e("wyg33", "changStateNow---->>" + paramWrapper + "," + msgPlayOver);
        //如果是收到了控制消息，那么重定向
        if (paramWrapper.nextStateCode == CHAT_STATE_CONSULTING) {
            // Returning false defers the change. The rewritten CHAT_STATE_ENTER_CONSULTING_ROOM is exactly what
            // checkStateChange waits for.
            paramWrapper.nextStateCode = CHAT_STATE_ENTER_CONSULTING_ROOM;
            //延迟再执行下一个消息。
            return false;
        }
        // Every other next state is applied right away.
        return true;
    }

    /**
     * Returns true only when the timer is running, the tip has played and the pending wrapper
     * targets CHAT_STATE_ENTER_CONSULTING_ROOM; it then stops timer and audio, shows the connected
     * text and changes state. If the tip is still playing, the state stays until a finishing tick
     * finds both conditions true.
     */
    private boolean checkStateChange() {
        if (mTimeCounter != null) {
            StateParamWrapper wrapper = getNextPaddingStateParamWrapper();
            //如果下一个状态是进入问诊流程，并且给用户的整个消息播报完了，那么就退出当前消息，进入下一个消息播报状态
            if (msgPlayOver && wrapper != null && wrapper.nextStateCode == CHAT_STATE_ENTER_CONSULTING_ROOM) {
                stop();
                updateTimeView("连接成功");
                changeState(CHAT_STATE_ENTER_CONSULTING_ROOM);
                return true;
            }
        }
        return false;
    }

    /**
     * Shared by stateOver and checkStateChange; nulling mTimeCounter also keeps
     * playBackgroundAudio from starting audio after the tip ends.
     */
    private void stop() {
        if (mTimeCounter != null) {
            mTimeCounter.stop();
            mTimeCounter = null;
        }

        getIYunSound().stopStartRecognize();

        if (mSoundPlayer != null) {
            mSoundPlayer.onDestroy();
        }
    }
}
