/*
 * Builds in code a vertical row with a header line (name, offline note, price and selected mark),
 * two optional text lines and a tag line. Subclasses hold their own data item and feed its consult
 * configuration into bindConfig. bindConfig fills and hides the parts and sets the highlight. The
 * price line is written through a money wrapper that shares the price TextView, so the price text
 * is set only through it.
 */
package com.ixrovo.aidemedical.v7.ui.widget.fee;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.entities.fee.ConsultConfigDTO;

/**
 * 收费医生 / 科室列表中一行（在代码中构建）：名称与价格、两行说明、标签；
 * 有医生时标出是否在线；选中的行有"已选择"标记。
 */
abstract class ConsultConfigItemView extends LinearLayout {

    private final TextView mName;
    private final TextView mPrice;
    private final TextView mChecked;
    private final TextView mLine1;
    private final TextView mLine2;
    private final TextView mTags;
    private final TextView mOffLine;
    /**
     * Writes into mPrice, created at the end of the constructor once that view exists.
     */
    private final ConsultMoneyTextViewWrapper mMoney;

    ConsultConfigItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = dp(15);
        setPadding(padding, padding, padding, padding);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout head = new LinearLayout(context);
        head.setOrientation(HORIZONTAL);
        mName = text(context, 16, Color.parseColor("#333333"));
        // A zero width with weight 1 makes the name take whatever width the other header parts
        // leave.
        head.addView(mName, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mOffLine = text(context, 12, Color.parseColor("#999999"));
        mOffLine.setText("休息中");
        head.addView(mOffLine);
        mPrice = text(context, 14, Color.parseColor("#FF6F00"));
        mPrice.setPadding(dp(10), 0, 0, 0);
        head.addView(mPrice);
        mChecked = text(context, 14, Color.parseColor("#49A3F4"));
        mChecked.setText("已选择");
        mChecked.setPadding(dp(10), 0, 0, 0);
        head.addView(mChecked);
        addView(head);

        mLine1 = text(context, 13, Color.parseColor("#666666"));
        addView(mLine1);
        mLine2 = text(context, 13, Color.parseColor("#666666"));
        addView(mLine2);
        mTags = text(context, 12, Color.parseColor("#49A3F4"));
        addView(mTags);
        mMoney = new ConsultMoneyTextViewWrapper(mPrice);
    }

    /**
     * 显示这一项配置；selected 为该行是否是列表中选中的一行
     */
    void bindConfig(ConsultConfigDTO config, boolean selected) {
        ConsultConfigDTO.ContentValue content = config.mContentValue;
        // A config without content shows a blank name, hides all optional lines and shows the
        // price as free.
        mName.setText(content == null ? "" : content.name);
        show(mLine1, content == null ? null : content.line1);
        show(mLine2, content == null ? null : content.line2);
        // Tags are joined with two spaces onto one line; a null tag list hides the line.
        show(mTags, content == null || content.tag == null ? null : TextUtils.join("  ", content.tag));
        mMoney.setMoneyAndTime(content == null ? 0 : content.getPrice(), content == null ? 0 : content.period).update();
        // The offline note appears only when doctor info exists and reports offline; rows without
        // doctor info never show it.
        mOffLine.setVisibility(config.doctorInfo != null && !config.doctorInfo.isDoctorOnLine() ? VISIBLE : GONE);
        mChecked.setVisibility(selected ? VISIBLE : GONE);
        // The selected row gets a pale blue background and the others white, so rebinding a
        // recycled view always resets the highlight.
        setBackgroundColor(selected ? Color.parseColor("#F2F8FE") : Color.WHITE);
    }

    private static void show(TextView view, String text) {
        view.setText(text);
        // Null and empty text both hide the view, so it takes no space in the row.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private static TextView text(Context context, int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        return view;
    }

    private int dp(int dp) {
        // The pixel value is truncated, so 15dp at density 2.75 gives 41px rather than 41.25.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
