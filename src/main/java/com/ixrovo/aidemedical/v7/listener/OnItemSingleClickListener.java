package com.ixrovo.aidemedical.v7.listener;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

/**
 * List item click listener that lets one click through per second, so a double tap on a row
 * acts once.
 */
public abstract class OnItemSingleClickListener implements AdapterView.OnItemClickListener {

    private static final int INTERVAL = 1000;

    private long mLastClickTime;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now = SystemClock.elapsedRealtime();
        if (mLastClickTime != 0 && now - mLastClickTime < INTERVAL) {
            return;
        }
        mLastClickTime = now;
        onItemSingleClick(parent, view, position, id);
    }

    /** The item click, once per interval. */
    public abstract void onItemSingleClick(AdapterView<?> parent, View view, int position, long id);
}
