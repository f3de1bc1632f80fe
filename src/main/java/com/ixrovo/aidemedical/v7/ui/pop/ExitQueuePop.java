/*
 * A full-screen confirmation popup for leaving the queue. Tapping the shade or the cancel button
 * only dismisses it. The agree button dismisses it and then calls doPositiveClick on the listener
 * set through setExitLsn. getInstance caches one static popup and rebuilds it whenever a different
 * context is passed, comparing against the context the popup itself stores. showWindowDown shows
 * it at the bottom of the anchor view's window.
 */
package com.ixrovo.aidemedical.v7.ui.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.listener.ISingleBtnClickListener;

public class ExitQueuePop extends PopupWindow {
    public ExitQueuePop(Context mContext) {
        super(mContext);
        initView(mContext);
    }

    public ExitQueuePop(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        initView(mContext);
    }

    /**
     * Returns null for a null context. A non-null context builds the static instance, which is
     * rebuilt when a different context is passed.
     */
    public static ExitQueuePop getInstance(Context context) {
        if (context == null) {
            return null;
        } else if (mInstance == null || mInstance.ownerContext != context) {
            mInstance = new ExitQueuePop(context);
        }
        return mInstance;
    }

    private static ExitQueuePop mInstance = null;
    private ISingleBtnClickListener exitListener;
    /**
     * Set before inflation, so getInstance can compare contexts even when inflation returns null.
     */
    private Context ownerContext;

    Button btn_agree;

    private void initView(Context mContext) {
        ownerContext = mContext;
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_exit_queue, null);
        if (contentView == null) {
            return;
        }

        // Tapping the shaded area closes the popup. The isShowing check skips dismiss when it is
        // not shown.
        View shaderView = contentView.findViewById(R.id.view_shade);
        shaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        Button btn_cancel = (Button) contentView.findViewById(R.id.btn_sure_cancel);
        btn_agree = (Button) contentView.findViewById(R.id.btn_sure_agree);

        btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Called after dismiss without a null check, so setExitLsn must be called before
                // the agree button can be clicked.
                exitListener.doPositiveClick();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Focusable and outside-touchable together let the popup receive key events, such as back,
        // while shown.
        this.setOutsideTouchable(true);

        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new BitmapDrawable());

        // 刷新状态
        this.update();
    }

    public void setExitLsn(ISingleBtnClickListener mListener) {
        this.exitListener = mListener;
    }

    public void showWindowDown(View view) {
        this.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Re-applies the match-parent size after showing, so the popup and its shade fill the
        // window.
        update(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
