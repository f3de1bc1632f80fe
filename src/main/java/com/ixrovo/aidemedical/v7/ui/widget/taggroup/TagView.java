/*
 * Draws a single-line centred label over a rounded GradientDrawable that serves as both fill and
 * border. The constructor reads size, padding and corner radius from dimension resources and
 * applies the normal colours. The three setters then change the fill, border or text colour
 * independently.
 */
package com.ixrovo.aidemedical.v7.ui.widget.taggroup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;

/**
 * 单个标签：圆角描边背景上的一行文字，背景、文字、描边颜色可分别设置。
 * 新建时为未选中样式。
 */
public class TagView extends TextView {

    private final GradientDrawable mBackground = new GradientDrawable();
    /**
     * Read once at construction; setTagBorderColor reuses it, so a colour change keeps the same
     * stroke width.
     */
    private final int mBorderWidth;

    public TagView(Context context) {
        super(context);
        Resources res = context.getResources();
        mBorderWidth = res.getDimensionPixelSize(R.dimen.inquiry_tag_border_width);
        mBackground.setShape(GradientDrawable.RECTANGLE);
        mBackground.setCornerRadius(res.getDimension(R.dimen.inquiry_tag_corner_radius));
        setBackground(mBackground);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        // The dimension is already in px, so it is applied as px to avoid scaling it a second
        // time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.inquiry_tag_text_size));
        int h = res.getDimensionPixelSize(R.dimen.inquiry_tag_padding_horizontal);
        int v = res.getDimensionPixelSize(R.dimen.inquiry_tag_padding_vertical);
        setPadding(h, v, h, v);
        setTagBackgroundColor(res.getColor(R.color.inquiry_tag_bg_normal));
        setTagBorderColor(res.getColor(R.color.inquiry_tag_border_normal));
        setTagTextColor(res.getColor(R.color.inquiry_tag_text_normal));
    }

    /**
     * @param color ARGB colour, not a resource id
     */
    public void setTagBackgroundColor(int color) {
        mBackground.setColor(color);
        invalidate();
    }

    /**
     * @param color ARGB colour, not a resource id
     */
    public void setTagTextColor(int color) {
        setTextColor(color);
    }

    /**
     * @param color ARGB colour, not a resource id
     */
    public void setTagBorderColor(int color) {
        mBackground.setStroke(mBorderWidth, color);
        invalidate();
    }
}
