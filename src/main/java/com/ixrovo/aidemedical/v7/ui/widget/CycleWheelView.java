/*
 * Adds nothing to NewCycleWheelView: each constructor passes its arguments through, so this class
 * behaves exactly like its parent under its own name.
 */
package com.ixrovo.aidemedical.v7.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 滚轮选择器（机器人问题的单项滚轮用），行为同 {@link NewCycleWheelView}。
 */
public class CycleWheelView extends NewCycleWheelView {

    public CycleWheelView(Context context) {
        super(context);
    }

    public CycleWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CycleWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
