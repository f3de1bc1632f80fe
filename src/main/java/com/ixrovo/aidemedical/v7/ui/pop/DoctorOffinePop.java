/*
 * A full-screen popup offered when a doctor is offline, with two buttons: leave a message, or
 * consult someone else. Each button dismisses the popup and then calls the left or right method of
 * the IDoubleBtnClickListener set through setExitLsn. getInstance keeps one static popup and
 * reuses it while the same context is passed. A weak reference to that context is used only for
 * the identity check. showWindowDown shows the popup at the bottom of the anchor view's window.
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

import java.lang.ref.WeakReference;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.listener.IDoubleBtnClickListener;

public class DoctorOffinePop extends PopupWindow {
    public DoctorOffinePop(Context mContext) {
        super(mContext);
        initView(mContext);
    }

    public DoctorOffinePop(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        initView(mContext);
    }

    /**
     * Returns null for a null context. Otherwise the shared static instance is reused for the
     * same context, and a different context builds a new one in its place.
     */
    public static DoctorOffinePop getInstance(Context context) {
        if (context == null) {
            return null;
        } else if (mInstance == null || mContextRef == null || mContextRef.get() != context) {
            mInstance = new DoctorOffinePop(context);
            mContextRef = new WeakReference<Context>(context);
        }
        return mInstance;
    }

    /**
     * Holds the cached popup strongly. The context it was built with is tracked only through
     * mContextRef.
     */
    private static DoctorOffinePop mInstance = null;

    private static WeakReference<Context> mContextRef = null;

    /**
     * Both button handlers call this without a check, so setExitLsn must be called before either
     * button can be clicked.
     */
    private IDoubleBtnClickListener listener;

    private void initView(Context mContext) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_doctor_offine, null);
        // When inflation yields null, the popup is left without content, size or listeners.
        if (contentView == null) {
            return;
        }

        Button btnLeave = (Button) contentView.findViewById(R.id.btn_leave_msg);
        Button btnConsultOther = (Button) contentView.findViewById(R.id.btn_consult_other);

        btnLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before the listener runs, so the callback sees it already
                // dismissed.
                dismiss();
                listener.leftBtnClick();
            }
        });

        btnConsultOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.rightBtnClick();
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
        // Focusable and outside-touchable together let the popup take key events, such as back,
        // while it is shown.
        this.setOutsideTouchable(true);

        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new BitmapDrawable());

        // 刷新状态
        this.update();
    }

    public void setExitLsn(IDoubleBtnClickListener mListener) {
        this.listener = mListener;
    }

    public void showWindowDown(View view) {
        // Any view in the target window works as the anchor, because showAtLocation uses only its
        // window token and places the popup by gravity.
        this.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Re-applies the match-parent size after showing, so the popup fills the window.
        update(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
