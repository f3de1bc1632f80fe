/*
 * Counts upward on the main thread by reposting a runnable on a main-looper Handler and reporting
 * each new count to the Callback. Callers set the limits through an update or loopTime overload,
 * attach a callback, then call start; stop drops the callback and all pending posts. The count
 * keeps advancing across start calls until update resets it.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.timer;

import android.os.Handler;
import android.os.Looper;

/**
 * Desc: 该类是一个倒计时对象
 */
public class TimeCounter {

    private Handler mHandler;
    private CountTask mCountTask;

    private Callback mCallback;
    /**
     * Current count, not a clock time; CountTask increments it before each tick.
     */
    private long startTime;//倒计时开始时间
    private long timeCount;//倒计时目标值
    private long countDownInterval;//倒计时间隔刷新
    private long minTime;//倒计时生效最小间隔
    private boolean isStop;

    public static TimeCounter of() {
        return new TimeCounter();
    }

    public TimeCounter() {
        mHandler = new Handler(Looper.getMainLooper());
        mCountTask = new CountTask();
    }

    public TimeCounter withCallback(Callback callback) {
        mCallback = callback;
        return this;
    }

    public TimeCounter update(long timeCount) {
        return update(timeCount, 1000);
    }

    public TimeCounter update(long timeCount, long countDownInterval) {
        return update(-1, timeCount, countDownInterval);
    }

    public TimeCounter loopTime(long countDownInterval) {
        return update(-1, Long.MAX_VALUE, countDownInterval);
    }

    public TimeCounter loopTime(long minTime, long countDownInterval) {
        return update(minTime, Long.MAX_VALUE, countDownInterval);
    }

    public TimeCounter update(long minTime, long timeCount, long countDownInterval) {
        return update(minTime, 0, timeCount, countDownInterval);
    }

    /**
     * 更新参数。
     *
     * @param minTime           最小时间(ms)。计数 * 1000 > minTime 时，onTick 的第二个参数为 true。
     * @param timeCount         最大计数
     * @param countDownInterval 间隔(ms)
     * @param startTime         起始计数
     */
    public TimeCounter update(long minTime, long startTime, long timeCount, long countDownInterval) {
        this.minTime = minTime;
        this.startTime = startTime;
        this.timeCount = timeCount;
        this.countDownInterval = countDownInterval;
        return this;
    }

    public void start() {
        this.isStop = false;

        // Removing the pending task first keeps repeated start calls from running two tick chains.
        mHandler.removeCallbacks(mCountTask);
        mHandler.post(mCountTask);
    }

    public void stop() {
        // A later start delivers ticks only after withCallback is called again.
        this.mCallback = null;
        this.isStop = true;

        mHandler.removeCallbacksAndMessages(null);
    }


    public void destroy() {
    }

    public interface Callback {
        /**
         * @param count         当前计数
         * @param overMinMillis 是否> minTime。
         */
        void onTick(long count, boolean overMinMillis);
    }

    private class CountTask implements Runnable {

        @Override
        public void run() {
            // With startTime 0 and timeCount 3 the counts 1, 2, 3 and 4 are delivered, then the
            // chain ends.
            if (!isStop && startTime <= timeCount) {
                ++startTime;
                if (mCallback != null) {
                    mCallback.onTick(startTime, isOverMinTime());
                }

                mHandler.postDelayed(this, countDownInterval);
            }
        }
    }

    private boolean isOverMinTime() {
        // The count is compared as seconds against minTime in milliseconds: minTime 5000 gives
        // false at count 5 and true at count 6.
        return startTime * 1000 > minTime;
    }

}
