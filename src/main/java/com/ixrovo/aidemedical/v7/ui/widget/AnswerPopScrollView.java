/*
 * Caps its own height at half the screen height by measuring with an AT_MOST spec; shorter content
 * keeps its own height, and taller content scrolls.
 */
package com.ixrovo.aidemedical.v7.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 机器人答案弹框的滚动容器：选项多时最高占屏幕的一半，其余滚动查看。
 */
public class AnswerPopScrollView extends ScrollView {

    public AnswerPopScrollView(Context context) {
        super(context);
    }

    public AnswerPopScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, a 1920 px high screen gives at most 960 px. The parent's height spec is
        // ignored.
        int maxHeight = getResources().getDisplayMetrics().heightPixels / 2;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }
}
