/*
 * Maps an evenly spaced integer range onto wheel positions for the WheelAdapter contract.
 * WheelInfo holds the minimum, maximum and step, and is assembled through its Builder. Position i
 * shows min + i * interval, and getValueIndex inverts that by integer division.
 */
package com.ixrovo.aidemedical.v7.ui.answerview;

import com.ixrovo.aidemedical.v7.ui.timepicker.adapter.WheelAdapter;

public abstract class BaseNumberAdapter extends WheelAdapter {

    /**
     * Held by reference, so setStartValue changes this same WheelInfo object for anything else
     * that holds it.
     */
    public WheelInfo mWheelInfo;

    public BaseNumberAdapter(WheelInfo wheelInfo) {
        mWheelInfo = wheelInfo;
    }

    @Override
    public int getCount() {
        // Integer division that leaves out the maximum: min 0, max 10 and interval 2 give 5
        // positions, for 0, 2, 4, 6 and 8. An interval of 0 throws ArithmeticException, and the
        // Builder leaves interval at 0 unless interval() is called.
        return (mWheelInfo.getMaxNumber() - mWheelInfo.getMinNumber()) / mWheelInfo.getInterval();
    }

    @Override
    public int getValue(int index) {
        return mWheelInfo.getMinNumber() + index * mWheelInfo.getInterval();
    }

    @Override
    public int getStartValue() {
        return mWheelInfo.getMinNumber();
    }

    @Override
    public int getEndValue() {
        return mWheelInfo.getMaxNumber();
    }

    @Override
    public int getInterval() {
        return mWheelInfo.getInterval();
    }

    @Override
    public int getValueIndex(int value) {
        // Truncates toward zero: with min 0 and interval 2, value 5 maps to index 2 (value 4).
        // Below min, value -1 gives 0 and -3 gives -1.
        return (value - mWheelInfo.getMinNumber()) / mWheelInfo.getInterval();
    }

    @Override
    public void setStartValue(int startValue) {
        // Moves the whole range, since getValue, getCount and getValueIndex all read this minimum
        // while the maximum stays fixed.
        mWheelInfo.mMinNumber = startValue;
    }

    static class WheelInfo {
        private int mMinNumber;
        private int mMaxNumber;
        private int mInterval;

        public WheelInfo(Builder builder) {
            mMinNumber = builder.mMinNumber;
            mMaxNumber = builder.mMaxNumber;
            mInterval = builder.mInterval;
        }

        public int getMinNumber() {
            return mMinNumber;
        }

        public int getMaxNumber() {
            return mMaxNumber;
        }

        public int getInterval() {
            return mInterval;
        }

        public static final class Builder {
            private int mMinNumber;
            private int mMaxNumber;
            private int mInterval;

            public Builder minNumber(int minNumber) {
                this.mMinNumber = minNumber;
                return this;
            }

            public Builder maxNumber(int maxNumber) {
                this.mMaxNumber = maxNumber;
                return this;
            }

            public Builder interval(int interval) {
                this.mInterval = interval;
                return this;
            }

            public WheelInfo build() {
                return new WheelInfo(this);
            }
        }
    }
}
