/*
 * Turns a list of strings into rounded toggle buttons packed into child rows of this group,
 * starting a new row when the running width reaches the given width. Each button carries its list
 * index as its view tag. The group stores the chosen index in its own tag under key 1191572123.
 * getSelectedValue, getSelectedIndex and the click listener each find the chosen button by passing
 * that stored index to findViewWithTag. A click selects one button and clears the previous choice,
 * or clears the clicked button if it was already chosen; the listener hears selections only.
 */
package com.ixrovo.aidemedical.v7.ui.widget.tiny;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RoundRectRadioGroup extends LinearLayout {

    private onSelectedListener mListener;
    private Context mContext;

    public RoundRectRadioGroup(Context context) {
        super(context);
        mContext = context;
    }

    public RoundRectRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * width is in pixels and is compared against button widths plus 10dp gaps; each call appends
     * new rows after any existing ones.
     */
    public void initView(int width, ArrayList<String> items) {
        int widthButton = 0;
        LinearLayout row = new LinearLayout(mContext);
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setGravity(Gravity.LEFT);
        row.setOrientation(HORIZONTAL);
        addView(row);
        for (int i = 0; i < items.size(); i++) {
            String item = items.get(i);
            RoundRectRadioButton button = new RoundRectRadioButton(mContext);
            button.setTag(i);
            button.setText(item);
            button.setOnClickListener(new ButtonListener(button));
            // Each button is its tight text width plus 20dp wide, and a fixed 33dp tall.
            int singButtonWidth = button.getButtonTextWidth() + dip2px(20);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(singButtonWidth, dip2px(33));
            if (i > 0) {
                params.setMargins(dip2px(10), 0, 0, 0);
            }
            // At density 1 with width 300, three 100 px buttons give running widths of 100, then
            // 210, then 320. Since 320 reaches 300, the third button starts a new row with no left
            // margin, and the running width resets to 100.
            widthButton += singButtonWidth + (i>0?dip2px(10):0);
            if (widthButton >= width) {
                params.setMargins(0, 0, 0, 0);
                row = new LinearLayout(mContext);
                row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                row.setOrientation(HORIZONTAL);
                // Top padding places each later row 10dp below the one before.
                row.setPadding(0, dip2px(10), 0, 0);
                row.setGravity(Gravity.LEFT);
                widthButton = singButtonWidth;
                addView(row);
            }
            row.addView(button, params);
        }
    }

    /**
     * Wraps the same way as the other initView. Items equal to any entry of mappedStrings start
     * selected and show the selected background, but their text stays black and the group's keyed
     * tag is not set, so the getters don't see them until a click.
     */
    public void initView(int width, ArrayList<String> items, List<String> mappedStrings) {
        int widthButton = 0;
        LinearLayout row = new LinearLayout(mContext);
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setGravity(Gravity.LEFT);
        row.setOrientation(HORIZONTAL);
        addView(row);
        for (int i = 0; i < items.size(); i++) {
            String item = items.get(i);
            RoundRectRadioButton button = new RoundRectRadioButton(mContext);
            button.setTag(i);
            button.setText(item);
            button.setOnClickListener(new ButtonListener(button));
            if (isMappedString(item, mappedStrings)) {
                button.setSelected(true);
            }
            int singButtonWidth = button.getButtonTextWidth() + dip2px(20);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(singButtonWidth, dip2px(33));
            if (i > 0) {
                params.setMargins(dip2px(10), 0, 0, 0);
            }
            widthButton += singButtonWidth + (i>0?dip2px(10):0);
            if (widthButton >= width) {
                params.setMargins(0, 0, 0, 0);
                row = new LinearLayout(mContext);
                row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                row.setOrientation(HORIZONTAL);
                row.setPadding(0, dip2px(10), 0, 0);
                row.setGravity(Gravity.LEFT);
                widthButton = singButtonWidth;
                addView(row);
            }
            row.addView(button, params);
        }
    }

    private boolean isMappedString(String string, List<String> sourceList) {
        // A null or empty list preselects nothing; matching uses equals, so an item must match an
        // entry exactly.
        if (sourceList == null || sourceList.isEmpty()) {
            return false;
        }
        for (int i = 0; i < sourceList.size(); i++) {
            String s = sourceList.get(i);
            if (s.equals(string)) {
                return true;
            }
        }
        return false;
    }

    private int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating so the result rounds: 33dp at density 1.5 gives 49.5 + 0.5,
        // which is 50 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public String getSelectedValue() {
        // The stored index is compared with the buttons' Integer tags. After a deselect the stored
        // value is the String "null", which equals no Integer tag, so null is returned.
        Button tempBtn = (Button) findViewWithTag(getTag(1191572123));
        if (tempBtn != null) {
            return tempBtn.getText().toString();
        }
        return null;
    }

    public int getSelectedIndex() {
        Button tempBtn = (Button) findViewWithTag(getTag(1191572123));
        if (tempBtn != null) {
            // Returns the list index the button was tagged with in initView, or -1 when no button
            // is found.
            return (Integer) tempBtn.getTag();
        }
        return -1;
    }

    public void setListener(onSelectedListener listener) {
        mListener = listener;
    }

    private class RoundRectRadioButton extends Button {

        private int mCornerRadius;//圆弧的大小
        private int mStrokeWidth;//边框线的大小
        private int mPressedFillColor;//着色时的按钮填充色
        private int mPressedStrokeColor;//着色时的边框颜色
        private int mDefaultFillColor;//默认时的按钮填充色
        private int mDefaultStrokeColor;//默认时的边框颜色

        public RoundRectRadioButton(Context context) {
            super(context);
            initView();
        }

        private void initView() {
            mPressedFillColor = Color.parseColor("#FFFD801B");
            mPressedStrokeColor = Color.parseColor("#FFFD801B");
            mDefaultFillColor = Color.parseColor("#FFFFFFFF");
            mDefaultStrokeColor = Color.parseColor("#FFC2C4BE");
            // Radius and stroke are in dp and are converted by dip2px when setSelector builds the
            // drawables, so they must be set before it runs.
            mCornerRadius = 5;
            mStrokeWidth = 1;
            setSelector();
            setPadding(1, 1, 1, 1);
            setTextColor(Color.BLACK);
        }

        private void setSelector() {
            GradientDrawable bgPressedDrawable = new GradientDrawable();
            bgPressedDrawable.setColor(mPressedFillColor);
            bgPressedDrawable.setCornerRadius(dip2px(mCornerRadius));
            bgPressedDrawable.setStroke(dip2px(mStrokeWidth), mPressedStrokeColor);
            GradientDrawable bgNormalDrawabale = new GradientDrawable(); //默认状态显示的图片
            bgNormalDrawabale.setColor(mDefaultFillColor);
            bgNormalDrawabale.setCornerRadius(dip2px(mCornerRadius));
            bgNormalDrawabale.setStroke(dip2px(mStrokeWidth), mDefaultStrokeColor);
            //创建一个stateListDrawable对象
            StateListDrawable stateListDrawable = new StateListDrawable();
            // StateListDrawable uses the first entry whose states match. Pressed, checked and
            // selected therefore all show the orange fill, and the empty catch-all entry must stay
            // last.
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                    bgPressedDrawable);
            stateListDrawable.addState(new int[]{android.R.attr.state_checked},
                    bgPressedDrawable);
            stateListDrawable.addState(new int[]{android.R.attr.state_selected},
                    bgPressedDrawable);
            stateListDrawable.addState(new int[]{}, bgNormalDrawabale);
            // setBackground exists from API 16 on; older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                setBackground(stateListDrawable);
            } else {
                setBackgroundDrawable(stateListDrawable);
            }
        }

        public int getButtonTextWidth() {
            Paint paint = new Paint();
            Rect rect = new Rect();
            paint.setTypeface(getTypeface());
            paint.setTextSize(getTextSize());
            String Text = getText().toString();
            // getTextBounds gives the tight ink bounds of the text in this button's typeface and
            // size; initView adds 20dp to this width.
            paint.getTextBounds(Text, 0, Text.length(), rect);
            return rect.width();
        }
    }

    public class ButtonListener implements OnClickListener {

        private Button mButton;

        public ButtonListener(Button button) {
            mButton = button;
        }

        @Override
        public void onClick(View v) {
            // Clicking the chosen button clears it and stores the String "null" as the group's
            // choice; the listener is not called.
            if (mButton.isSelected()) {
                mButton.setSelected(false);
                mButton.setTextColor(Color.BLACK);
                setTag(1191572123, "null");
            } else {
                mButton.setSelected(true);
                mButton.setTextColor(Color.WHITE);
                // Finds the previous choice through the stored index before that index is
                // overwritten, so only one button stays selected with white text; if no button was
                // chosen, nothing else changes.
                Button tempBtn = (Button) findViewWithTag(getTag(1191572123));
                if (tempBtn != null) {
                    tempBtn.setSelected(false);
                    tempBtn.setTextColor(Color.BLACK);
                }
                setTag(1191572123, mButton.getTag());
                if (mListener != null) {
                    mListener.onSelected(mButton.getText().toString());
                }
            }
        }
    }

    public interface onSelectedListener {
        /**
         * Receives the text of the newly selected button; it is not called on deselection.
         */
        public void onSelected(String value);
    }
}
