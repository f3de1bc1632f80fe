/*
 * ViewPager that ignores all touch input, so pages change only through setCurrentItem. Each
 * setCurrentItem call also pins the pager's height to a fixed value. Callers register page views
 * by position with setObjectForPosition, and resetHeight applies the fixed height only once more
 * views are registered than the requested position.
 */
package com.ixrovo.aidemedical.v7.ui.widget.evaluation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class NoSwipeWrapViewPager extends ViewPager {
    private int mCurrentPosition = 0;
    // 固定高度
    private int height = 586;
    // 记录整个viewpager中存放的对象
    private HashMap<Integer, View> mChildrenViews = new LinkedHashMap<>();

    public NoSwipeWrapViewPager(Context context) {
        super(context);
    }

    public NoSwipeWrapViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int current;

    /**
     * 将高度重置为固定值
     */
    public void resetHeight(int position) {
        current = position;

        if (mChildrenViews.size() > position) {
            // The cast requires a LinearLayout parent; with no parameters yet, it creates
            // match-parent width at the fixed height.
            android.widget.LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new android.widget.LinearLayout.LayoutParams(
                        android.widget.LinearLayout.LayoutParams.MATCH_PARENT, height);
            } else {
                layoutParams.height = height;
            }
            setLayoutParams(layoutParams);
        }
    }

    /**
     * 保存position与对于的View
     */
    public void setObjectForPosition(View view, int position) {
        mChildrenViews.put(position, view);
    }


    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
        resetHeight(item);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false from both touch methods leaves events unconsumed by the pager, which
        // disables swiping.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
