package com.ixrovo.aidemedical.v7.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores a click coming sooner than the given interval after the last one it
 * let through, so a double tap acts once.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    /** Interval used by the no-argument constructor, in milliseconds. */
    private static final int DEFAULT_INTERVAL = 1000;

    private final int mInterval;
    private long mLastClickTime;

    public NoDoubleClickListener() {
        this(DEFAULT_INTERVAL);
    }

    /**
     * @param interval minimum time between two handled clicks, in milliseconds
     */
    public NoDoubleClickListener(int interval) {
        mInterval = interval;
    }

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (mLastClickTime != 0 && now - mLastClickTime < mInterval) {
            return;
        }
        mLastClickTime = now;
        onViewClick(v);
    }

    /** The click, once per interval. */
    public abstract void onViewClick(View v);
}
