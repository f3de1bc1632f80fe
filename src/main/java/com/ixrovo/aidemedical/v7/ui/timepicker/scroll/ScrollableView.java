/*
 * Extends the cycle wheel by keeping its own selected index. A programmatic setSelection updates
 * the index directly. Selection callbacks from the base wheel update it only after a touch has
 * reached the view, and only when the row really differs; only then is the listener notified.
 */
package com.ixrovo.aidemedical.v7.ui.timepicker.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixrovo.aidemedical.v7.ui.widget.NewCycleWheelView;

/**
 * 可滚动的滚轮：记住停在哪一行，用户滚动停到另一行时通知 ScrollListener。
 * 程序选中的行在用户动过滚轮之前不变（滚轮首次布局时报告的行不算数）。
 */
public class ScrollableView extends NewCycleWheelView {

    public interface ScrollListener {
        /**
         * 滚动停下，且选中行变了。
         */
        void onScrollEnd(View v);
    }

    private ScrollListener mScrollListener;
    private int mCurrentItemIndex;
    /**
     * Set on the first touch and never reset, so after any touch every later change the base wheel
     * reports counts.
     */
    private boolean mTouched;

    public ScrollableView(Context context) {
        super(context);
        init();
    }

    public ScrollableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnWheelItemSelectedListener(new WheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String label) {
                // Both guards drop selections reported before any touch and repeats of the stored
                // row; e.g. an event for the row already stored is ignored.
                if (!mTouched || position == mCurrentItemIndex) {
                    return;
                }
                mCurrentItemIndex = position;
                if (mScrollListener != null) {
                    mScrollListener.onScrollEnd(ScrollableView.this);
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mTouched = true;
        return super.dispatchTouchEvent(ev);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        mScrollListener = scrollListener;
    }

    @Override
    public void setSelection(int selection) {
        // A negative request is stored as 0, while the raw value is still passed to the base
        // wheel.
        mCurrentItemIndex = Math.max(0, selection);
        super.setSelection(selection);
    }

    /**
     * 选中行的下标（从0开始）。
     */
    public int getCurrentItemIndex() {
        return mCurrentItemIndex;
    }
}
