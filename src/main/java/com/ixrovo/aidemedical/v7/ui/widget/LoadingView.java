/*
 * Plays the frame animation from a fixed drawable resource as the view's background.
 */
package com.ixrovo.aidemedical.v7.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixrovo.aidemedical.v7.R;

/**
 * 对方"正在输入"的动画（机器人消息延迟展示前的占位行）。
 */
public class LoadingView extends ImageView {

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startLoadingAnim() {
        // The cast requires that resource to be an AnimationDrawable. Each call sets the
        // background again and starts it from the beginning.
        setBackgroundResource(R.drawable.im_pull_loading_bar);
        ((AnimationDrawable) getBackground()).start();
    }
}
