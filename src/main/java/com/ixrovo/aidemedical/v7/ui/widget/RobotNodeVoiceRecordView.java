/*
 * Shows a voice-recording panel with a close button, an elapsed-seconds label and a record button
 * whose press and release arrive through VoiceMenuMotionEventCallback. A press resets the count
 * and starts a one-second timer. Its ticks are posted to the main thread, update the label and the
 * callback, and stop the recording at 60 seconds. A popup, created lazily and reused, reflects the
 * record button's volume and give-up events through state codes 10, 20 and 30, and these codes are
 * reported to the callback on release or stop. The RobotVoiceRecordCallback supplies the activity
 * that anchors the popup and receives touch, time and close events.
 */
package com.ixrovo.aidemedical.v7.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.consulting.RobotVoiceRecordCallback;
import com.ixrovo.aidemedical.v7.model.consulting.VoiceMenuMotionEventCallback;
import com.ixrovo.aidemedical.v7.ui.pop.RobotVoiceRecordNodeRecordPop;
import com.ixrovo.aidemedical.v7.utils.DensityUtil;
import com.ixrovo.aidemedical.v7.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Timer;
import java.util.TimerTask;

public class RobotNodeVoiceRecordView extends LinearLayout implements VoiceMenuMotionEventCallback {

    private Context mContext;
    private Activity activity;

    private ImageView mIvClose;
    private TextView mTvRecordTime;
    private TextView mTvTip;
    private ImVoiceCircle mVoiceRecordView;
    private RobotVoiceRecordNodeRecordPop recordNodeRecordPop;

    /**
     * Elapsed whole seconds, written by the timer thread and the main thread. Writes take the lock
     * on this view, and volatile covers the unlocked reads in onMoveUp.
     */
    private volatile int time = 0;
    /**
     * A daemon timer is created per press and dropped by stopTimer, since a cancelled
     * java.util.Timer cannot schedule again.
     */
    private Timer mTimer;
    private TimerTask timerTask;

    private RobotVoiceRecordCallback callback;

    public RobotNodeVoiceRecordView(Context context) {
        this(context, null);
    }

    public RobotNodeVoiceRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        init(context);
        this.mContext = context;
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.robot_node_voice_record, null);
        initView(view);
        initListener();
        // The panel is added at full width with a fixed height of 152 dp converted to pixels.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 152)));
    }

    private void initView(View view) {
        mIvClose = view.findViewById(R.id.close);
        mTvRecordTime = view.findViewById(R.id.record_time);
        mTvTip = view.findViewById(R.id.record_tip_text);
        mVoiceRecordView = view.findViewById(R.id.record_btn);
    }

    private void initListener() {
        mIvClose.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                if (callback != null) {
                    callback.closeVoiceRecordView();
                }
            }
        });
        mVoiceRecordView.setVoiceMotionEventCallback(this);
        // The record button's animation loops until setIsAnimLoop changes it.
        mVoiceRecordView.setIsLoop(true);
    }


    public void setCallback(RobotVoiceRecordCallback callback) {
        this.callback = callback;
    }

    @Override public boolean onMoveDown() {
        // android 按下
        if (callback != null) {
            callback.onVoiceRecordTouchDown();
        }
        // A new timer is started for each press and counts from zero; stopTimer on release
        // discards it.
        synchronized (this) {
            time = 0;
        }
        mTvRecordTime.setText("0s");
        startTimer();
        return true;
    }

    /**
     * The timer is stopped first so time no longer changes. Short-recording warnings appear only
     * when the popup is in state 20: under 1 s gives one message, 1 to 4 s another, and 5 s or
     * more none. Example: a release after 3 ticks shows the 1 s to 4 s message.
     */
    @Override public void onMoveUp() {
        stopTimer();

        if (recordNodeRecordPop != null && recordNodeRecordPop.getRecordState() == 20) {
            if (time < 1) {
                ToastUtil.show(mContext, getResources().getString(R.string.robot_voice_node_time_less_1s));
            } else if (time < 5) {
                ToastUtil.show(mContext, getResources().getString(R.string.robot_voice_node_time_1s_4s));
            }
        }

        // android onMoveUp
        if (callback != null) {
            // 10 is reported unless the popup is on screen, in which case its current state is
            // passed on.
            int state = 10;
            if (recordNodeRecordPop != null && recordNodeRecordPop.isShowing()) {
                state = recordNodeRecordPop.getRecordState();
            }
            callback.onVoiceRecordTouchUp(state);
        }

        if (recordNodeRecordPop != null && recordNodeRecordPop.isShowing()) {
            // The popup is put back to 10 before it is dismissed, so the next press starts from
            // that state.
            recordNodeRecordPop.setRecordState(10);
            recordNodeRecordPop.dismiss();
        }
    }

    @Override public void onRecognizeFinish() {
        synchronized (this) {
            time = 0;
        }
        mTvRecordTime.setText("0s");
    }

    /**
     * The popup is made on first use. Without a callback there is no activity to anchor it, so it
     * is neither marked 20 nor shown. A popup already on screen only has its state changed.
     */
    @Override public void onVoiceRecordShowVoiceSizePop() {
        if (recordNodeRecordPop == null) {
            recordNodeRecordPop = new RobotVoiceRecordNodeRecordPop(mContext);
        }
        if (callback == null) {
            return;
        }
        recordNodeRecordPop.setRecordState(20);
        if (recordNodeRecordPop.isShowing()) {
            return;
        }
        recordNodeRecordPop.showAtLocation(callback.getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * A popup already on screen switches to 30; a hidden one is shown instead and its state is
     * left as it was.
     */
    @Override public void onVoiceRecordShowGiveUpPop() {
        if (recordNodeRecordPop == null) {
            recordNodeRecordPop = new RobotVoiceRecordNodeRecordPop(mContext);
        }
        if (callback == null) {
            return;
        }
        if (recordNodeRecordPop.isShowing()) {
            recordNodeRecordPop.setRecordState(30);
        } else {
            recordNodeRecordPop.showAtLocation(callback.getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }


    /**
     * Timer and task are built only after stopTimer has cleared them. Scheduling the same
     * TimerTask twice throws, so each startTimer must be followed by stopTimer before the next
     * one.
     */
    private void startTimer() {
        if (mTimer == null) {
            mTimer = new Timer(true);
        }

        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override public void run() {
                    // The first tick runs after one second, so time is 1 one second after the
                    // press and 3 after two more seconds. The value is posted to the main thread
                    // before it touches views.
                    final int current;
                    synchronized (RobotNodeVoiceRecordView.this) {
                        time += 1;
                        current = time;
                    }
                    Observable.just(current).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                        @Override public void accept(Integer integer) throws Exception {
                            updateRecordTime(integer);
                        }
                    });
                }
            };
        }

        // The first tick comes after 1000 ms, and later ticks follow every 1000 ms.
        mTimer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Cancels both and drops the references so the next startTimer builds fresh ones; it does
     * nothing when neither exists.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Reached on the main thread from each tick. At 60 the recording is stopped with the animation
     * left looping.
     */
    public void updateRecordTime(int recLen) {
        if (callback != null) {
            callback.updateTime(recLen);
        }
        mTvRecordTime.setText(recLen + "s");
        if (recLen >= 60) {
            stopRecognByOutOfTimeOrPause(true);
        }
    }

    /**
     * 停止录制
     *
     * @param isLoop 是否继续循环动画
     */
    public void stopRecognByOutOfTimeOrPause(boolean isLoop) {
        // Stops the timer and sets whether the button animation keeps looping.
        stopAnimAndTimer(isLoop);

        // A recording state on the record button is moved to stopped.
        if (mVoiceRecordView.getCurrentState() == ImVoiceCircle.STATE_RECORDING) {
            mVoiceRecordView.setCurrentState(ImVoiceCircle.STATE_STOPPED);
        }

        if (recordNodeRecordPop != null && recordNodeRecordPop.isShowing()) {
            recordNodeRecordPop.dismiss();
        }
        // Reports 30 if the popup was last set to 30, otherwise 20. The state is read after
        // dismiss, and the callback hears of the stop even without a release.
        int state = 20;
        if (recordNodeRecordPop != null && recordNodeRecordPop.getRecordState() == 30) {
            state = 30;
        }
        if (callback != null) {
            callback.onVoiceRecordTouchUp(state);
        }
    }


    public void onPause() {
        // Pausing stops the recording and ends the animation loop.
        stopRecognByOutOfTimeOrPause(false);
    }

    public void stopAnimAndTimer(boolean isNeedLoop) {
        stopTimer();
        setIsAnimLoop(isNeedLoop);
    }

    public void stopLoopRecogningAnim() {
        mVoiceRecordView.stopLoop();
    }

    public void setIsAnimLoop(boolean isAnimLoop) {
        mVoiceRecordView.setIsLoop(isAnimLoop);
    }

    /**
     * 跟踪语音音量变化
     */
    public void setVolumChange(int fraction) {
        if (recordNodeRecordPop != null && recordNodeRecordPop.isShowing()) {
            // Volume is divided by 80 before it reaches the popup, so 40 gives 0.5 and 80 gives
            // 1.0; it is ignored while the popup is hidden.
            recordNodeRecordPop.setFraction(fraction / 80f);
        }
    }
}
