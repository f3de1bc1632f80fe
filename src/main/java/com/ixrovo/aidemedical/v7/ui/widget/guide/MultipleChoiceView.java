/*
 * Shows up to three selectable choices side by side, each capped at a third of the screen width,
 * and reports which one was tapped. bindData fills the first three slots in list order. Each
 * filled slot is made visible, shows the item's text and keeps a wrapper holding the item and its
 * index under tag key Integer.MAX_VALUE. One shared click listener reads that wrapper back and
 * passes the item's data and index to the registered OnItemClickListener.
 */
package com.ixrovo.aidemedical.v7.ui.widget.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.listener.NoDoubleClickListener;
import com.ixrovo.aidemedical.v7.utils.ArrayUtil;
import com.ixrovo.aidemedical.v7.utils.ScreenUtils;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;

import java.util.List;

/**
 * @功能 多选控件
 */
public class MultipleChoiceView<T> extends LinearLayout {

    private TextView mChoice1;
    private TextView mChoice2;
    private TextView mChoice3;
    /**
     * Pixel cap for each choice's width, found by integer division: a 1080-wide screen gives 360,
     * and 1081 also gives 360.
     */
    private int maxSingleTagLength;
    /**
     * Null until setItemClickListener is called; taps are ignored while it is null.
     */
    private OnItemClickListener mItemClickListener;

    public MultipleChoiceView(Context context) {
        super(context);
        initView();
    }

    public MultipleChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MultipleChoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor calls this. With attachToRoot true, inflate returns this layout, so the
     * three choices are looked up among its own children.
     */
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pm_consulting_guide_multiple_choice_layout, this, true);
        mChoice1 = (TextView) ViewUtil.findView(view, R.id.choice_1);
        mChoice2 = (TextView) ViewUtil.findView(view, R.id.choice_2);
        mChoice3 = (TextView) ViewUtil.findView(view, R.id.choice_3);
        maxSingleTagLength = ScreenUtils.getScreenWidth(getContext()) / 3;

        mChoice1.setMaxWidth(maxSingleTagLength);
        mChoice2.setMaxWidth(maxSingleTagLength);
        mChoice3.setMaxWidth(maxSingleTagLength);

        // The listener field is already set here because instance field initializers run before
        // the rest of the constructor body.
        mChoice1.setOnClickListener(listener);
        mChoice2.setOnClickListener(listener);
        mChoice3.setOnClickListener(listener);
    }

    /**
     * One instance serves all three choices and tells them apart only by the wrapper in each
     * view's tag.
     */
    NoDoubleClickListener listener = new NoDoubleClickListener(500) {

        @Override
        public void onViewClick(View view) {
            if (mItemClickListener != null) {
                // The key must match the one used in doUpdateItemChoice. A slot that was never
                // bound has no wrapper, so the instanceof check fails and no callback fires.
                Object tag = view.getTag(Integer.MAX_VALUE);
                if (tag instanceof ChoiceItemWrapper) {
                    ChoiceItemWrapper wrapper = (ChoiceItemWrapper) tag;
                    // Passes the protected data field directly, not obtainData(), so a subclass's
                    // obtainData result never reaches the listener.
                    mItemClickListener.onItemClick(view, wrapper.item.data, wrapper.position);
                }

            }
        }
    };

    /**
     * Does nothing for an empty list. Slots filled by an earlier call are not hidden or cleared,
     * so binding two items after three leaves the third slot showing its old choice.
     */
    public void bindData(List<ChoiceItem<T>> list) {
        if (!ArrayUtil.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                updateItemChoice(list.get(i), i);
            }
        }
    }

    private void updateItemChoice(ChoiceItem<T> item, int position) {
        // There is no default branch, so with a five-item list, indices 3 and 4 match no case and
        // are silently dropped.
        switch (position) {
            case 0:
                doUpdateItemChoice(item, position, mChoice1);
                break;
            case 1:
                doUpdateItemChoice(item, position, mChoice2);
                break;
            case 2:
                doUpdateItemChoice(item, position, mChoice3);
                break;
        }
    }

    private void doUpdateItemChoice(ChoiceItem<T> item, int position, TextView textView) {
        // Forces the slot visible whatever visibility the layout gave it.
        textView.setVisibility(VISIBLE);
        textView.setText(item.showText());

        ChoiceItemWrapper wrapper = new ChoiceItemWrapper(item, position);
        // Storing the index with the item lets a click report the position without searching the
        // list.
        textView.setTag(Integer.MAX_VALUE, wrapper);
    }

    public void setItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }

    public static interface OnItemClickListener<T> {

        public void onItemClick(View view, T data, int pos);

    }

    /**
     * Pairs a bound item with its slot index, 0 to 2.
     */
    public static class ChoiceItemWrapper<T> {
        public ChoiceItem<T> item;
        public int position;

        public ChoiceItemWrapper(ChoiceItem<T> item, int position) {
            this.item = item;
            this.position = position;
        }
    }

    /**
     * Subclasses supply the label through showText; the data given to the constructor is what
     * clicks report.
     */
    public static abstract class ChoiceItem<T> {
        protected T data;

        protected ChoiceItem(T data) {
            this.data = data;
        }

        public abstract T obtainData();

        public abstract String showText();
    }

}
