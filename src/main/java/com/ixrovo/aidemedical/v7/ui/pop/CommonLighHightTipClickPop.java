/*
 * Shows a full-screen popup with the alert text of a CommonHighLightTip in a scrollable text view,
 * plus a single button that closes it. Touches outside the content and the back key also close it,
 * through the focus, outside-touch and background settings made in init.
 */
package com.ixrovo.aidemedical.v7.ui.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.robot.CommonHighLightTip;

/**
 * @Brief 点击高亮时弹出框
 */

public class CommonLighHightTipClickPop extends BasePopWindow {
    private Button mBtnKonw;
    private TextView mTvText;
    private CommonHighLightTip commonHighLightTip;

    public CommonLighHightTipClickPop(Context context, CommonHighLightTip commonHighLightTip) {
        super(context);
        // Stored before init runs, because init reads alertTxt from it, so the tip must be
        // non-null.
        this.commonHighLightTip = commonHighLightTip;
        init(context);
    }

    public CommonLighHightTipClickPop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void init(Context context) {
        LayoutInflater la = LayoutInflater.from(context);
        View view = la.inflate(R.layout.pop_high_light_tip_click, null);
        mBtnKonw = view.findViewById(R.id.btn_konw);
        mTvText = view.findViewById(R.id.tip_pop_text);
        mTvText.setText(commonHighLightTip.alertTxt);
        // ScrollingMovementMethod lets alert text longer than the view scroll inside it instead of
        // being cut off.
        mTvText.setMovementMethod(ScrollingMovementMethod.getInstance());

        mBtnKonw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        update();
    }
}
