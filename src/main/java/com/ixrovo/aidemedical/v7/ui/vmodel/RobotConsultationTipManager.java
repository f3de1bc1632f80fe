/*
 * Creates one TextView, appends it to the given layout and shows the layout only while the tip
 * text is non-empty.
 */
package com.ixrovo.aidemedical.v7.ui.vmodel;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;

/**
 * 问诊页顶部的问诊状态提示（上下文 renderInfo.extendProperty 的 consultStatusTips）：有内容时显示，没有时隐藏。
 */
public class RobotConsultationTipManager {

    private final LinearLayout mTipLayout;
    private final TextView mTipView;

    public RobotConsultationTipManager(LinearLayout tipLayout) {
        mTipLayout = tipLayout;
        mTipView = new TextView(tipLayout.getContext());
        mTipView.setTextColor(tipLayout.getResources().getColor(R.color.chat_tip_text));
        // 8dp converted to pixels. For example, density 3 gives 24px left and right and 12px top
        // and bottom.
        int padding = (int) (8 * tipLayout.getResources().getDisplayMetrics().density);
        mTipView.setPadding(padding, padding / 2, padding, padding / 2);
        mTipLayout.addView(mTipView);
        // Hidden until setContent receives a non-empty tip.
        mTipLayout.setVisibility(View.GONE);
    }

    public void setContent(String tip) {
        mTipView.setText(tip);
        // A null or empty tip hides the whole layout; the text is still set first.
        mTipLayout.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
    }
}
