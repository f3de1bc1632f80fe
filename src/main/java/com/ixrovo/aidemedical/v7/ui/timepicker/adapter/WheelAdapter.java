/*
 * Base for numeric wheel data. Subclasses define the rows and their values, and the observer list
 * here lets each attached wheel refresh when notifyChanged is called.
 */
package com.ixrovo.aidemedical.v7.ui.timepicker.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字滚轮的数据：第index行的数值、展示文本，数值区间 [startValue, endValue) 及步长。
 * 数据变化后调用 notifyChanged()，使用它的滚轮随之刷新。
 */
public abstract class WheelAdapter {

    /**
     * 数据变化的监听（滚轮）。
     */
    public interface DataObserver {
        void onChanged();
    }

    private final List<DataObserver> mObservers = new ArrayList<>();

    public abstract int getCount();

    public abstract int getValue(int index);

    public abstract int getStartValue();

    public abstract int getEndValue();

    public abstract int getInterval();

    public abstract int getValueIndex(int value);

    public abstract void setStartValue(int startValue);

    /**
     * 第position行展示的文本。
     */
    public abstract String getItem(int position);

    public void registerObserver(DataObserver observer) {
        // Duplicates are ignored, so setting the same adapter on a wheel twice still notifies that
        // wheel once per change.
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void notifyChanged() {
        // Iterates over a copy, so an observer may register during notification without breaking
        // the loop.
        for (DataObserver observer : new ArrayList<>(mObservers)) {
            observer.onChanged();
        }
    }
}
