/*
 * A bar view that inflates its layout into itself and forwards clicks on its action area to one
 * listener. show and dismiss switch between visible and gone.
 */
package com.ixrovo.aidemedical.v7.ui.padoc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;

public class PADoctorBarView extends LinearLayout {
    private ViewGroup mActionLayout;
    private OnActionClickListener mListener;

    public PADoctorBarView(Context context) {
        super(context);
        initViews();
    }

    public PADoctorBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PADoctorBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Called by each constructor. The layout must contain action_layout as a ViewGroup, or the
     * cast or setOnClickListener fails.
     */
    private void initViews() {
        inflate(getContext(), R.layout.pm_view_pa_doctor_bar_layout, this);
        mActionLayout = (ViewGroup) ViewUtil.findView(this, R.id.action_layout);
        mActionLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it can be set after construction or
                // cleared with null.
                if (mListener != null) {
                    mListener.onClick();
                }
            }
        });
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * GONE rather than INVISIBLE, so the bar takes no layout space while dismissed.
     */
    public void dismiss() {
        setVisibility(GONE);
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        mListener = listener;
    }

    public interface OnActionClickListener {
        void onClick();
    }

}
