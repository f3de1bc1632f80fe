/*
 * Shows a minutes-and-seconds readout in two text views and drives it from RxJava interval
 * streams. rxTimer is the shared engine: it emits one value per second on the main thread.
 * countdown and timer turn each value into the number to show, and updateTimes formats that number
 * through getTimerPair. Every subscription is kept in mDisposable until release clears them;
 * rxTimer recreates the container if release has nulled it.
 */
package com.ixrovo.aidemedical.v7.ui.widget.queue;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.utils.StringUtils;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 计时器
 */

public class TimerView extends LinearLayout {
    private View mRootView;
    private TextView mTvMinutes; // 分
    private TextView mTvSecond; // 秒
    /**
     * Starting a timer does not stop timers already running here; only release ends them.
     */
    private CompositeDisposable mDisposable;
    private static final String TAG = "TimerView";

    private static final int ONE_MINUTES_TIMES = 60; // 60秒
    private static final int ONE_HOUR_TIMES = ONE_MINUTES_TIMES * 60; // 一小时

    public TimerView(Context context) {
        super(context);
        initView(context);
    }

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.widget_timer, this, true);
        mTvMinutes = ViewUtil.findView(mRootView, R.id.tv_minutes);
        mTvSecond = ViewUtil.findView(mRootView, R.id.tv_second);
        // Shows 00:00 until the first update.
        resetTimer();
        mDisposable = new CompositeDisposable();
    }

    /**
     * 更新计时器的时间值
     *
     * @param timerPair 计时器的时间值
     */
    private void updateTimer(Pair<String, String> timerPair) {
        if (timerPair == null) {
            resetTimer();
            return;
        }
        mTvMinutes.setText(timerPair.first);
        mTvSecond.setText(timerPair.second);
    }

    /**
     * 重置为初始计时器为零
     */
    private void resetTimer() {
        updateTimer(getTimerPair(0));
    }

    /**
     * 更新显示数值
     *
     * @param times 要显示的数值（单位秒）
     */
    public void updateTimes(long times) {
        updateTimer(getTimerPair(times));
    }

    /**
     * 获取对应的计时器的时间数量
     *
     * @param times 单位秒
     * @return 获取对应的计时器的时间数量
     */
    private Pair<String, String> getTimerPair(long times) {
        // Zero or negative seconds show 00:00.
        if (times < 1) {
            return new Pair<>("00", "00");
        }
        // More than 3600 seconds throws; exactly 3600 is allowed and gives 60 minutes and 0
        // seconds.
        if (times > ONE_HOUR_TIMES) {
            throw new IllegalArgumentException("倒计时不能超过1小时!");
        }
        // For example, 125 seconds gives 2 minutes and 5 seconds, each passed with width 2 to
        // StringUtils.frontCompWithZore.
        long minutesCount = times / ONE_MINUTES_TIMES;
        long secondCount = times % ONE_MINUTES_TIMES;
        String minutes = StringUtils.frontCompWithZore(minutesCount, 2);
        String second = StringUtils.frontCompWithZore(secondCount, 2);
        return new Pair<>(minutes, second);
    }

    /**
     * 开始倒计时
     *
     * @param times  单位秒
     * @param action 在计时结束回调
     */
    public void countdown(final long times, final Action action) {
        Log.d(TAG, "countdown: 倒计时开始....... timse=" + times);
        // Emits 0 to times and shows times minus the value: times 3 shows 3, 2, 1, 0, and then
        // action runs.
        rxTimer(0, times, new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                Log.d(TAG, "accept: aLong=" + aLong);
                updateTimes(times - aLong);
            }
        }, action);
    }

    /**
     * 开始正计时
     *
     * @param startTimes 开始计时的时间数量（单位秒）
     * @param count      计时结束的时间数量（单位秒）
     * @param action     在计时结束回调
     */
    public void timer(final long startTimes, final long count, final Action action) {
        Log.d(TAG, "countdown: 计时开始....... startTimes=" + startTimes + ", count=" + count);
        // Emits 0 to count and shows startTimes plus the value: startTimes 10 and count 2 show 10,
        // 11, 12.
        rxTimer(0, count, new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                Log.d(TAG, "accept: startTimes=" + startTimes + ", aLong=" + aLong);
                long time = startTimes + aLong;
                updateTimes(time);
            }
        }, action);
    }

    public void release() {
        if (mDisposable != null) {
            // Clearing disposes every timer started so far; the next rxTimer call recreates the
            // container.
            mDisposable.clear();
            mDisposable = null;
        }
    }

    /**
     * 倒计时创建
     *
     * @param start    开始计时的时间数量
     * @param count    取数量为总数的时间数量
     * @param next     数字回调
     * @param complete 结束回调
     */
    public void rxTimer(long start, long count, Consumer<Long> next, Action complete) {
        // intervalRange emits count + 1 values from start, the first at once and then one per
        // second, so start + count is included: start 100 and count 60 emit 100 to 160 over 60
        // seconds. Values reach next on the main thread, so next may touch views.
        Disposable disposable = Flowable.intervalRange(start, count + 1, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, new Consumer<Throwable>() {
                                   // An exception thrown by next, such as the over-an-hour check
                                   // in getTimerPair, ends the stream through this handler, and
                                   // complete is then not called.
                                   @Override
                                   public void accept(Throwable throwable) throws Exception {
                                       throwable.printStackTrace();
                                   }
                               }
                        , complete);

        mDisposable = (mDisposable == null ? new CompositeDisposable() : mDisposable);
        mDisposable.add(disposable);
    }
}
