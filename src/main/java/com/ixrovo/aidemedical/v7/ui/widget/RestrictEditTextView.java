/*
 * Wraps an inflated layout holding a paste-aware edit box and a counter label, and keeps the label
 * showing the current length against a maximum set through setMaxLength. A text watcher installed
 * at inflation rewrites and recolours the counter after every edit. It trims input back when the
 * text before the edit was over the maximum, and then notifies an optional description-change
 * listener. When a parent ScrollView has been supplied, touches between press and release ask that
 * scroll view to stop intercepting, so it does not take them for its own scrolling. Focus and the
 * soft keyboard are requested each time the view is attached.
 */
package com.ixrovo.aidemedical.v7.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.ui.widget.tiny.PasteEditText;
import com.ixrovo.aidemedical.v7.utils.Const;

/**
 * 限字数的EditText
 */

public class RestrictEditTextView extends LinearLayout{
    /**
     * Optional outer scroll view; while it is null, touch interception takes the default path and
     * the parent is never locked.
     */
    private ScrollView parent_scrollview;
    private PasteEditText mEditText;
    private TextView mTextView;
    /**
     * Limit used as the denominator of the counter; it stays 0 until setMaxLength is called, so
     * counters written before then read against 0.
     */
    private int mMaxLength;
    /**
     * Y position of the latest ACTION_DOWN, stored by onInterceptTouchEvent.
     */
    int currentY;
    private OnDescChangeListener listener;


    public ScrollView getParent_scrollview() {
        return parent_scrollview;
    }

    public RestrictEditTextView(Context context) {
        super(context);
    }

    public void setParent_scrollview(ScrollView parent_scrollview) {
        this.parent_scrollview = parent_scrollview;
    }



    /**
     * Constructor used when inflating from XML; it builds the children right away so the setters
     * below can reach them.
     */
    public RestrictEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addViews(context);
    }

    private void addViews(Context context) {
        // Passing this with attachToRoot true adds the layout under this view and returns this
        // view, so the lookups below search the new children.
        View root = LayoutInflater.from(context).inflate(R.layout.cm_wg_edit_with_text, this, true);
        mEditText = root.findViewById(R.id.et_input);
        mTextView = root.findViewById(R.id.tv_count);
        // The counter starts in the hint colour and turns black only once there is text.
        mTextView.setTextColor(getResources().getColor(R.color.hint_color));
        mTextView.setText("0/" + mMaxLength);
        mEditText.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;  //监听前的文本
            private int editStart;      //光标开始位置
            private int editEnd;        //光标结束位置


            // Keeps the text as it was before the edit so afterTextChanged can compare its length
            // with the limit.
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after every edit, including the setText it triggers itself when trimming.
            // Example with a limit of 200: typing "abc" shows 3/200 in black, and deleting
            // everything shows 0/200 in the hint colour.
            public void afterTextChanged(Editable s) {
                editStart = mEditText.getSelectionStart();
                editEnd = mEditText.getSelectionEnd();
                // Over the limit, the character before the cursor is removed and the trimmed text
                // is written back. The early return means the counter and the listener are not
                // updated in this case.
                if (temp.length() > mMaxLength) {
                    Const.showToast(getContext(), R.string.exceed_limited_words);
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    mEditText.setText(s);
                    // The old cursor start is clamped to the new length so setSelection never
                    // points past the end.
                    mEditText.setSelection(Math.min(tempSelection, mEditText.getText().length()));
                    return;
                } else {
                    String str = s.toString();
                    if (TextUtils.isEmpty(str)) {
                        mTextView.setTextColor(getResources().getColor(R.color.hint_color));
                        mTextView.setText("0/" + mMaxLength);

                    } else {
                        int num = str.length();
                        if (num > 0) {
                            mTextView.setTextColor(Color.BLACK);
                            mTextView.setText(num + "/" + mMaxLength);

                        } else {
                            mTextView.setTextColor(getResources().getColor(R.color.hint_color));
                            mTextView.setText("0/" + mMaxLength);

                        }
                    }
                }
                // Fires only for edits that stayed within the limit, after the counter has been
                // updated.
                if (listener != null) {
                    listener.onDescChange();
                }
            }
        });
    }

    /**
     * 限制最大输入字数（输入汉字或字母都算一个字符，含标点）
     */
    public void setMaxLength(int maxLength) {
        // The counter is reset to 0/max whatever text is present, so call this before setting
        // text. The LengthFilter blocks inserted text past maxLength, so the over-limit branch in
        // the watcher acts as a second guard.
        mMaxLength = maxLength;
        mTextView.setText("0/" + mMaxLength);
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * Returns the text with surrounding whitespace trimmed, or an empty string when the edit box
     * was never created.
     */
    public String getEditValue() {
        if (mEditText == null)
            return "";
        return mEditText.getText().toString().trim();
    }

    public void setHint(String hint) {
        if (mEditText != null) {
            mEditText.setHint(hint);
            mEditText.setHintTextColor(getResources().getColor(R.color.hint_color));
        }
    }

    public void setTextSize(float size) {
        mEditText.setTextSize(size);
    }

    public void setTextColor(int color) {
        mEditText.setTextColor(getResources().getColor(color));
    }

    public void setHintColor(int color) {
        mEditText.setHintTextColor(getResources().getColor(color));
    }

    public void setLineSpacing(float add, float mult) {
        mEditText.setLineSpacing(add, mult);
    }

    public EditText getEditText() {
        return mEditText;
    }


    public void setMinLines(int lines) {
        if (mEditText != null) {
            mEditText.setMinLines(lines);
        }
    }
    public void setMaxLines(int lines) {
        if (mEditText != null) {
            mEditText.setMaxLines(lines);
        }
    }

    public String getText() {
        return mEditText.getText().toString().trim();
    }

    /**
     * Null or empty text is ignored, so this cannot clear the box; clearText does that.
     */
    public void setText(String text) {
        if (!TextUtils.isEmpty(text)) {
            mEditText.setText(text);
        }
    }

    /**
     * Each attach to a window focuses the box and asks the input method to show the keyboard.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mEditText != null) {
            setFocused();
        }
    }

    public void clearText() {
        mEditText.setText("");
    }

    public void setFocused() {
        mEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) mEditText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, 0);
    }


    /**
     * With a parent scroll view, a press blocks its interception and a release lifts the block.
     * Every branch returns the default result, so this view never takes its children's touches on
     * its own.
     */
    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(parent_scrollview==null){
            return super.onInterceptTouchEvent(ev);
        }else{
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                currentY=(int)ev.getY();
                setParentScrollAble(false);
                return super.onInterceptTouchEvent(ev);

            }else if (ev.getAction() == MotionEvent.ACTION_UP) {
                setParentScrollAble(true);
            }
            return super.onInterceptTouchEvent(ev);
        }
    }


    /**
     * true lets the parent intercept again; false blocks it.
     */
    private void setParentScrollAble(boolean flag) {
        parent_scrollview.requestDisallowInterceptTouchEvent(!flag);
    }


    //设置复制最大数量
    public void setMaxPasteLength(int pasteLength){
        mEditText.setMaxPasteTextLength(pasteLength);
    }

    public void showCount(Boolean isCounted) {
        if(isCounted){
            mTextView.setVisibility(VISIBLE);
        }else{
            mTextView.setVisibility(GONE);
        }
    }

    /**
     * Only the edit box is widened to fill its parent; its height stays as set in the layout.
     */
    public void setMatchParent() {
        ViewGroup.LayoutParams lp = mEditText.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mEditText.setLayoutParams(lp);
    }
    public void setOnDescChangeListener(OnDescChangeListener listener) {
        this.listener = listener;
    }
    public interface OnDescChangeListener {
        void onDescChange();
    }
}
