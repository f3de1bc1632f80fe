package com.ixrovo.aidemedical.v7.ui.vmodel.guide;

import android.view.View;
import android.widget.TextView;

/**
 * 页面内的提示条：把一段文字显示在页面自己的 TextView 上，过一会儿自动隐藏。
 */
public class ToastDelegate {

    /*提示显示的时长*/
    private static final long SHOW_DURATION = 2000L;

    private TextView mToastView;
    private String mText;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            mToastView.setVisibility(View.GONE);
        }
    };

    public static ToastDelegate create() {
        return new ToastDelegate();
    }

    public ToastDelegate withToastView(TextView toastView) {
        mToastView = toastView;
        return this;
    }

    public ToastDelegate withText(String text) {
        mText = text;
        return this;
    }

    /**
     * Shows the text; a new show restarts the time. Nothing shows without a view or with an
     * empty text.
     */
    public void show() {
        if (mToastView == null || mText == null || mText.length() == 0) {
            return;
        }
        mToastView.removeCallbacks(mHideRunnable);
        mToastView.setText(mText);
        mToastView.setVisibility(View.VISIBLE);
        mToastView.postDelayed(mHideRunnable, SHOW_DURATION);
    }
}
