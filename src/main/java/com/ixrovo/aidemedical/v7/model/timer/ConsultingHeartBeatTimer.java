/*
 * Reloads dynamic info on the main thread every 60 seconds while incoming UI messages ask for it.
 * filterMessage(SimpleContext) calls start() or stop() based on renderInfo.needReloadDynamic.
 * start() posts TimeCounterTask at once, and the task reloads and then reposts itself after
 * mTimeCounterDelay. isStart is the shared switch: repeat start() calls are ignored, and stop()
 * clears it and drops pending posts.
 */
package com.ixrovo.aidemedical.v7.model.timer;

import android.os.Handler;
import android.os.Looper;

import com.ixrovo.aidemedical.v7.entities.consulting.SimpleContext;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.model.MessageFilter;
import com.ixrovo.aidemedical.v7.model.impl.RobotConsultationModelImpl;

public class ConsultingHeartBeatTimer implements MessageFilter {

    private static final int DEFAULT_TIME_COUNTER_DELAY = 60 * 1000;

    private RobotConsultationModelImpl mRobotConsultationModel;

    private Handler mHandler;

    private int mTimeCounterDelay = DEFAULT_TIME_COUNTER_DELAY;

    private TimeCounterTask mTimeCounterTask;

    private boolean isStart; //是否启动计时器

    public ConsultingHeartBeatTimer(RobotConsultationModelImpl robotConsultationModel) {
        mRobotConsultationModel = robotConsultationModel;
        mHandler = new Handler(Looper.getMainLooper());
        mTimeCounterTask = new TimeCounterTask();
    }

    /**
     * 启动计时器
     */
    public void start() {
        if (isStart) {
            return;
        }
        isStart = true;
        // Dropping queued callbacks first keeps a single copy of the task in the queue.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(mTimeCounterTask);
    }

    /**
     * 停止计时器
     */
    public void stop() {
        isStart = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    public void reloadDynamicInfo() {
        mRobotConsultationModel.reloadDynamicInfo();
    }

    @Override
    public void filterMessage(RobotProtocol object) {

    }

    @Override
    public void filterMessage(SimpleContext uiMessage) {
        // Messages without renderInfo leave the timer running or stopped as it was.
        if (uiMessage == null || uiMessage.renderInfo == null) {
            return;
        }
        if (uiMessage.renderInfo.needReloadDynamic) {
            start();
        } else {
            stop();
        }
    }

    private class TimeCounterTask implements Runnable {

        @Override
        public void run() {
            // Ends the loop if stop() ran after this run was posted.
            if (!isStart) {
                return;
            }
            reloadDynamicInfo();
            mHandler.postDelayed(this, mTimeCounterDelay);
        }
    }
}
