package com.ixrovo.aidemedical.v7.listener;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

/**
 * List item click listener that ignores a click coming within a second of the last one it let
 * through, so a double tap acts once.
 */
public abstract class NoDoubleClickItemListener implements AdapterView.OnItemClickListener {

    private static final int INTERVAL = 1000;

    private long mLastClickTime;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now = SystemClock.elapsedRealtime();
        if (mLastClickTime != 0 && now - mLastClickTime < INTERVAL) {
            return;
        }
        mLastClickTime = now;
        onViewClick(parent, view, position, id);
    }

    /** The item click, once per interval. */
    public abstract void onViewClick(AdapterView<?> parent, View view, int position, long id);
}
