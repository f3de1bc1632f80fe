/*
 * Builds a full-screen popup from the expired-card layout. Its only wiring is the known button,
 * which dismisses the popup.
 */
package com.ixrovo.aidemedical.v7.ui.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovo.aidemedical.v7.R;

/**
 * 卡片已过期提示：全屏半透明底上的说明和"知道了"按钮，按钮或返回键关闭。
 */
public class ExpiredCardPop extends BasePopWindow {

    public ExpiredCardPop(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_expired_card, null);
        contentView.findViewById(R.id.btn_expired_card_known).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(contentView);
        // Both dimensions fill the parent, so the layout covers the whole window area the popup is
        // shown in.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The window must be focusable for the back key to reach it. Together with the background
        // set below, this lets the back key close it.
        setFocusable(true);
        setOutsideTouchable(true);
        // A background lets the back key dismiss the window.
        setBackgroundDrawable(new BitmapDrawable());
        update();
    }
}
