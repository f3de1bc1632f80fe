package com.ixrovo.aidemedical.v7.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 监听软键盘显示/隐藏的根布局（LinearLayout，方向由布局文件指定）。
 * 页面需使用 SOFT_INPUT_ADJUST_RESIZE：键盘弹出时本布局变矮，收起时恢复，
 * 高度变化超过屏幕高度的 1/4 即视为键盘状态改变。
 */
public class KeyboardListenerView extends LinearLayout {

    private SoftKeyBoardListener mSoftKeyBoardListener;
    private boolean mKeyboardShown;

    public KeyboardListenerView(Context context) {
        super(context);
    }

    public KeyboardListenerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSoftKeyBoardListener(SoftKeyBoardListener listener) {
        mSoftKeyBoardListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout (oldh 0) and width changes such as rotation say nothing about the
        // keyboard.
        if (oldh == 0 || w != oldw) {
            return;
        }
        int threshold = getResources().getDisplayMetrics().heightPixels / 4;
        if (oldh - h > threshold) {
            notifyKeyboard(true);
        } else if (h - oldh > threshold) {
            notifyKeyboard(false);
        }
    }

    private void notifyKeyboard(boolean shown) {
        if (mKeyboardShown == shown) {
            return;
        }
        mKeyboardShown = shown;
        if (mSoftKeyBoardListener != null) {
            mSoftKeyBoardListener.onSoftKeyboardChanged(shown);
        }
    }

    public interface SoftKeyBoardListener {
        /**
         * @param isShow true when the soft keyboard has come up, false when it has gone
         */
        void onSoftKeyboardChanged(boolean isShow);
    }
}
