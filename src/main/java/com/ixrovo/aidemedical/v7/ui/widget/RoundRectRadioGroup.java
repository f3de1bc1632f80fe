/*
 * Builds a single-choice set of tag buttons from TagModel entries and wraps them into horizontal
 * rows that fit a given width. initView appends buttons to the current row and opens a new row
 * whenever the running width reaches the limit; each button carries its TagModel as its default
 * tag. The selection is remembered by storing that TagModel in this group's tag under
 * sel_mul_tag_radio_group and is found again with findViewWithTag. Clicking, deselecting and both
 * getters all go through that stored key. Clicking the selected button clears it; clicking another
 * selects it, unselects the previous one and then fires the listeners.
 */
package com.ixrovo.aidemedical.v7.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.inquiry.TagModel;

import java.util.List;

/**
 * 单选的标签组，放不下时自动换行
 */

public class RoundRectRadioGroup extends LinearLayout {
    Context mContext;
    /**
     * Row currently being filled; the first row is created by the first initView call.
     */
    private LinearLayout newLL;
    /**
     * Running pixel width of the current row, kept between initView calls so that added tags
     * continue the last row.
     */
    int widthSoFar = 0;
    private onSelectedListener mListenr;
    private OnTagSelectStateChangeListener onTagSelecteStateChangeListener;

    public RoundRectRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * viewWidth is the available row width in pixels.
     */
    public void initView(int viewWidth, List<TagModel> values, boolean showVipTag) {
        if (newLL == null) {
            newLL = new LinearLayout(mContext);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            newLL.setLayoutParams(lp);
            newLL.setId(R.id.tag_content);
            newLL.setGravity(Gravity.LEFT);
            newLL.setOrientation(HORIZONTAL);
            this.addView(newLL);
        }
        int size = values.size();
        for (int i = 0; i < size; i++) {
            TagModel info = values.get(i);
            final String value = info.getTagName();
            final Button button = new Button(mContext);
            // With showVipTag, the last tag is marked through is_vip_tag and keeps the default
            // button background and text colour instead of the selector.
            if (i == (values.size() - 1) && showVipTag) {
                button.setTag(R.id.is_vip_tag , true);
            } else {
                button.setBackgroundResource(R.drawable.selector_submit_btn_bg);
                button.setTextColor(Color.BLACK);
            }
            button.setTag(info);
            button.setText(value);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (button.isSelected()) {
                        Button btn = button;
                        btn.setSelected(false);
                        btn.setTextColor(Color.BLACK);
                        // Replaces the stored key with the string "null", which the getters then
                        // look up instead of the cleared model. Only the state-change listener
                        // hears of a deselection.
                        setTag(R.id.sel_mul_tag_radio_group, "null");
                        if (onTagSelecteStateChangeListener != null) {
                            onTagSelecteStateChangeListener.onTagSelectStateChange();
                        }
                    } else {
                        Button btn = button;
                        btn.setSelected(true);
                        btn.setTextColor(Color.WHITE);
                        // The previous selection is found through the stored key before the key is
                        // overwritten.
                        Button btnTag = findViewWithTag(getTag(R.id.sel_mul_tag_radio_group));
                        if (btnTag != null) {
                            btnTag.setSelected(false);
                            btnTag.setTextColor(Color.BLACK);
                        }
                        setTag(R.id.sel_mul_tag_radio_group, button.getTag());
                        if (mListenr != null) {
                            mListenr.onSelected(button);
                        }
                        if (onTagSelecteStateChangeListener != null) {
                            onTagSelecteStateChangeListener.onTagSelectStateChange();
                        }
                    }
                }
            });
            // Width is the measured text bounds plus 20 dp; height is fixed at 33 dp.
            int textWidth = getButtonTextWidth(button) + (dip2px(20));
            LayoutParams buttonLp = new LayoutParams(textWidth, dip2px(33));
            // Every button except the very first of the group gets a 10 dp left gap.
            if (i > 0 || widthSoFar > 0) {
                buttonLp.setMargins(dip2px(10), 0, 0, 0);
            }
            //标签宽度和间距的总宽度
            widthSoFar += ((i > 0 ? dip2px(10) : 0) + textWidth);
            // The test uses >=, so a row that fills the width exactly also wraps. Each new row
            // gets 10 dp of top padding, and the button that wraps loses its left margin.
            if (widthSoFar >= viewWidth) {
                widthSoFar = textWidth;
                buttonLp.setMargins(0, 0, 0, 0);
                newLL = new LinearLayout(mContext);
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                newLL.setLayoutParams(lp);
                newLL.setOrientation(HORIZONTAL);
                newLL.setPadding(0, dip2px(10), 0, 0);
                newLL.setGravity(Gravity.LEFT);
                this.addView(newLL);
                newLL.addView(button, buttonLp);
            } else {
                newLL.addView(button, buttonLp);
            }
        }
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public int dip2px(float dpValue) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        return (int) (dpValue * dm.density + 0.5f);
    }

    /**
     * Measures the tight bounds of the button's current text with its typeface and size. The text
     * must be set first, and the result leaves out the button's own padding.
     */
    public static int getButtonTextWidth(Button btn_copy_name) {
        //根据测量字符的宽度
        Paint paint = new Paint();
        Rect rect = new Rect();
        paint.setTypeface(btn_copy_name.getTypeface());// 设置字体
        paint.setTextSize(btn_copy_name.getTextSize());// 设置字体大小
        String btn_copy_name_str = btn_copy_name.getText().toString();
        paint.getTextBounds(btn_copy_name_str, 0, btn_copy_name_str.length(), rect);
        return rect.width();
    }

    /**
     * Returns the model of the selected button, or null when no button matches the stored key.
     */
    public TagModel getSelectedValue() {
        Button btn = findViewWithTag(getTag(R.id.sel_mul_tag_radio_group));
        if (btn != null && btn.getTag() != null && btn.getTag() instanceof TagModel) {
            return (TagModel) btn.getTag();
        }
        return null;
    }

    public int getSelectedIndex() {
        // Every child of this group is treated as a row LinearLayout, as initView builds them; -1
        // means no button matched.
        Button btn = findViewWithTag(getTag(R.id.sel_mul_tag_radio_group));
        if (btn != null) {
            // The tags are laid out row by row, so the index counts the buttons of earlier rows.
            int index = 0;
            for (int i = 0; i < getChildCount(); i++) {
                LinearLayout row = (LinearLayout) getChildAt(i);
                int inRow = row.indexOfChild(btn);
                if (inRow >= 0) {
                    return index + inRow;
                }
                index += row.getChildCount();
            }
        }
        return -1;
    }

    public void setListener(onSelectedListener listener) {
        this.mListenr = listener;
    }

    public void setOnTagSelectStateChangeListener(OnTagSelectStateChangeListener onTagSelecteStateChangeListener) {
        this.onTagSelecteStateChangeListener = onTagSelecteStateChangeListener;
    }

    public interface onSelectedListener {
        void onSelected(Button selectedbtn);
    }

    public interface OnTagSelectStateChangeListener {
        void onTagSelectStateChange();
    }
}
