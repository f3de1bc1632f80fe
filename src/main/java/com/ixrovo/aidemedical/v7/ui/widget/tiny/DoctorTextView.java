/*
 * Combines an icon and a JustifyTextView, both inflated from a layout, into one row. setText fills
 * in the text and shows the icon only for a positive resource id. setAllOrSingleLine then switches
 * the text between justified multi-line drawing and a single ellipsized line. It reads the current
 * text, so it should be called after setText.
 */
package com.ixrovo.aidemedical.v7.ui.widget.tiny;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrovo.aidemedical.v7.R;

/**
 * 医生图标加文字的控件
 */
public class DoctorTextView extends LinearLayout {

    ImageView mDoctorIcon;

    JustifyTextView mDoctorText;

    public DoctorTextView(Context context) {
        this(context, null);
    }

    public DoctorTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public DoctorTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void initView() {
        inflate(getContext(), R.layout.view_doctor_text, this);
        mDoctorIcon = (ImageView) findViewById(R.id.iv_doctor_icon);
        mDoctorText = (JustifyTextView) findViewById(R.id.tv_doctor_text);
    }

    /**
     * A zero or negative resId leaves the icon untouched, keeping whatever visibility and image it
     * already had; the text is replaced on every call.
     */
    public void setText(int resId, String text) {
        if (resId > 0) {
            mDoctorIcon.setVisibility(VISIBLE);
            mDoctorIcon.setImageResource(resId);
        }
        mDoctorText.setText(text);
    }

    public void setAllOrSingleLine(boolean isalign) {
        // Blank or whitespace-only text leaves the display mode unchanged.
        if (TextUtils.isEmpty(mDoctorText.getText().toString().trim())) {
            return;
        }
        if (isalign) {
            mDoctorText.showSingleLineWithEnd(true);
        } else {
            mDoctorText.showSingleLineWithEnd(false);
        }
    }
}
