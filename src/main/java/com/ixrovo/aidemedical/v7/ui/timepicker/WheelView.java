/*
 * Bridges a WheelAdapter to the scrolling wheel. Setting an adapter subscribes the wheel to it and
 * rebuilds the labels. Values are translated to and from row indexes through the adapter.
 */
package com.ixrovo.aidemedical.v7.ui.timepicker;

import android.content.Context;
import android.util.AttributeSet;

import com.ixrovo.aidemedical.v7.ui.timepicker.adapter.WheelAdapter;
import com.ixrovo.aidemedical.v7.ui.timepicker.scroll.ScrollableView;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示 WheelAdapter 数据的滚轮，可按数值选中。
 */
public class WheelView extends ScrollableView implements WheelAdapter.DataObserver {

    private WheelAdapter mAdapter;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        // Registering keeps the wheel in step with later notifyChanged calls on the same adapter.
        adapter.registerObserver(this);
        onChanged();
    }

    @Override
    public void onChanged() {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            labels.add(mAdapter.getItem(i));
        }
        // The current row is kept if the new list still has it, otherwise it is clamped to the
        // last row. For example, row 30 with 28 labels becomes 27, and an empty list gives 0.
        int index = Math.min(getCurrentItemIndex(), Math.max(0, labels.size() - 1));
        setSelection(index);
        setLabels(labels);
    }

    /**
     * 选中数值为value的行。
     */
    public void setCurrentValue(int value) {
        setSelection(mAdapter.getValueIndex(value));
    }

    /**
     * 选中行的数值。
     */
    public int getCurrentValue() {
        return mAdapter.getValue(getCurrentItemIndex());
    }
}
