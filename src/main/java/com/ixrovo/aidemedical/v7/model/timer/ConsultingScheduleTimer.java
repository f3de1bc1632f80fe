/*
 * Runs a one-second tick on the main thread that advances a consultation progress value and sends
 * each step to OnDataChangListener as a ConsultingTimeEvent. UI messages feed server totals
 * through updateTimer(), which stops on invalid totals and starts on changed ones. stop() pins
 * progress to the total and sends one final event, so the view ends on a full bar.
 */
package com.ixrovo.aidemedical.v7.model.timer;

import android.os.Handler;
import android.os.Looper;

import com.ixrovo.aidemedical.v7.entities.consulting.SimpleContext;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.model.MessageFilter;
import com.ixrovo.aidemedical.v7.model.OnDataChangListener;

public class ConsultingScheduleTimer implements MessageFilter {

    private static final int DEFAULT_TIME_COUNTER = 1;

    private static final int DEFAULT_TIME_COUNTER_DELAY = 1000;

    private OnDataChangListener mOnDataChangListener;

    private Handler mHandler;

    private int mTimeCounterDelay = DEFAULT_TIME_COUNTER_DELAY;

    private TimeCounterTask mTimeCounterTask;

    private boolean isStart; //是否启动计时器

    private long mTotalTime;

    private long mCurrentTime;

    public ConsultingScheduleTimer(OnDataChangListener onDataChangListener) {
        mOnDataChangListener = onDataChangListener;
        mHandler = new Handler(Looper.getMainLooper());
        mTimeCounterTask = new TimeCounterTask();
    }

    public void start() {
        if (isStart) {
            return;
        }
        isStart = true;
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(mTimeCounterTask);
    }

    public void stop() {
        isStart = false;
        mCurrentTime = mTotalTime;
        sendTimeProgress2View();
        mHandler.removeCallbacksAndMessages(null);
    }

    private void sendTimeProgress2View() {
        ConsultingTimeEvent consultingTimeEvent = new ConsultingTimeEvent();
        updateProgressBar(consultingTimeEvent);
        mOnDataChangListener.onConsultingTimeScheduleUpdate(consultingTimeEvent);
    }

    public void updateTimer(long totalTime, long currentTime) {
        // A non-positive total, or a current time past the total, is stored and stops the timer;
        // for example, total 0 and current 5 end as progress 0 of 0.
        if (totalTime <= 0 || totalTime < currentTime) {
            mTotalTime = totalTime;
            mCurrentTime = currentTime;
            stop();
            return;
        }
        // While the timer runs, start() returns early, so new values only replace the counters the
        // task reads; equal values change nothing.
        if (mTotalTime != totalTime || mCurrentTime != currentTime) {
            mTotalTime = totalTime;
            mCurrentTime = currentTime;
            start();
        }
    }

    public void updateProgressBar(ConsultingTimeEvent consultingTimeEvent) {
        consultingTimeEvent.totalTime = mTotalTime;
        consultingTimeEvent.progress = mCurrentTime;
        // Example: total 300 gives step 100 and labels "1", "3" (200 / 60, truncated) and "5分钟";
        // total 45 gives "15", "30" and "45秒".
        final long step = mTotalTime / 3;
        consultingTimeEvent.timeDisplay1 = getProgressText(step);
        consultingTimeEvent.timeDisplay2 = getProgressText(step << 1);
        consultingTimeEvent.timeDisplay3 = getProgressText(mTotalTime) + (mTotalTime < 60 ? "秒" : "分钟");
    }

    private String getProgressText(long progress) {
        // Zero gives an empty label, as happens for the steps of any total below 3.
        if (progress == 0) {
            return "";
        }
        long t = progress / 60;
        return t > 0 ? t + "" : progress + "";
    }

    @Override
    public void filterMessage(RobotProtocol object) {

    }

    @Override
    public void filterMessage(SimpleContext uiMessage) {
        // Only messages carrying both manualInfo and renderInfo reach updateTimer.
        if (uiMessage.manualInfo != null && uiMessage.renderInfo != null) {
            updateTimer(uiMessage.renderInfo.totalTime, uiMessage.renderInfo.currentTime);
        }
    }

    private class TimeCounterTask implements Runnable {

        @Override
        public void run() {
            if (!isStart) {
                return;
            }
            // The event is sent before the counter moves, so the first tick shows the value given
            // to updateTimer.
            sendTimeProgress2View();
            mHandler.postDelayed(this, mTimeCounterDelay);
            // On reaching the total, stop() removes the repost queued just above and sends the
            // final event.
            if (mCurrentTime >= mTotalTime) {
                mCurrentTime = mTotalTime;
                stop();
                return;
            }
            mCurrentTime++;
        }
    }
}
