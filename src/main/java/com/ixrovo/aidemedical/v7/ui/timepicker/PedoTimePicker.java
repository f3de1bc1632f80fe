/*
 * Three WheelViews laid out horizontally hold year, month and day. setDetailData fixes the range
 * and fills the wheels from year down to day. Later, each scroll end on the year or month wheel
 * rebuilds the wheels below it. Month and day adapters are recreated with bounds clipped to min
 * and max, and the previous choice is clamped into the new bounds. Only the year and month wheels
 * get the scroll listener, since no other wheel depends on the day.
 */
package com.ixrovo.aidemedical.v7.ui.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ixrovo.aidemedical.v7.ui.timepicker.adapter.WheelAdapter;
import com.ixrovo.aidemedical.v7.ui.timepicker.scroll.ScrollableView;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择器：年、月、日三个滚轮，只能选 [min, max] 之间的日期；年、月变了，月、日的范围随之调整。
 */
public class PedoTimePicker extends LinearLayout implements ScrollableView.ScrollListener {

    private final WheelView mYearView;
    private final WheelView mMonthView;
    private final WheelView mDayView;
    private Calendar mMin;
    private Calendar mMax;
    private boolean mShowDay = true;

    public PedoTimePicker(Context context) {
        this(context, null);
    }

    public PedoTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mYearView = addWheel(context);
        mMonthView = addWheel(context);
        mDayView = addWheel(context);
        mYearView.setScrollListener(this);
        mMonthView.setScrollListener(this);
    }

    private WheelView addWheel(Context context) {
        WheelView wheelView = new WheelView(context);
        // Width 0 with weight 1 splits the row evenly. When the day wheel is GONE, its share goes
        // to the other two.
        addView(wheelView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheelView;
    }

    /**
     * @param min        可选的最早日期
     * @param max        可选的最晚日期
     * @param selected   选中的日期
     * @param showDay    是否选到日（否则只选年、月）
     */
    public void setDetailData(Calendar min, Calendar max, Calendar selected, boolean showDay) {
        // The clones stop later changes to the caller's calendars from shifting the range.
        mMin = (Calendar) min.clone();
        mMax = (Calendar) max.clone();
        mShowDay = showDay;
        mDayView.setVisibility(showDay ? View.VISIBLE : View.GONE);
        int year = selected.get(Calendar.YEAR);
        mYearView.setAdapter(new NumberAdapter(mMin.get(Calendar.YEAR), mMax.get(Calendar.YEAR), "年"));
        mYearView.setCurrentValue(year);
        // Months are rebuilt before days because each reads the wheels above it. The year wheel
        // must already hold its value. Calendar months are 0-based, hence the +1.
        updateMonths(selected.get(Calendar.MONTH) + 1);
        updateDays(selected.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onScrollEnd(View v) {
        if (v == mYearView) {
            updateMonths(mMonthView.getCurrentValue());
        }
        // A year change can clamp the month, so months are rebuilt first and days always after.
        // For example, moving from Feb 29 in a leap year to a non-leap year keeps February and
        // clamps the day to 28.
        updateDays(mDayView.getCurrentValue());
    }

    private void updateMonths(int month) {
        int year = mYearView.getCurrentValue();
        // Example: with min 2020-03-15 and max 2024-06-01, year 2020 gives months 3..12, year 2024
        // gives 1..6, and the years between give 1..12.
        int first = year == mMin.get(Calendar.YEAR) ? mMin.get(Calendar.MONTH) + 1 : 1;
        int last = year == mMax.get(Calendar.YEAR) ? mMax.get(Calendar.MONTH) + 1 : 12;
        mMonthView.setAdapter(new NumberAdapter(first, last, "月"));
        // An out-of-range month is clamped to the nearest bound; in the example, month 1 in 2020
        // becomes 3.
        mMonthView.setCurrentValue(Math.max(first, Math.min(last, month)));
    }

    private void updateDays(int day) {
        int year = mYearView.getCurrentValue();
        int month = mMonthView.getCurrentValue();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int first = 1;
        // Length of the selected month, e.g. 29 for February 2024 and 28 for February 2023.
        int last = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // With the example range, March 2020 starts at day 15 and June 2024 ends at day 1.
        if (year == mMin.get(Calendar.YEAR) && month == mMin.get(Calendar.MONTH) + 1) {
            first = mMin.get(Calendar.DAY_OF_MONTH);
        }
        if (year == mMax.get(Calendar.YEAR) && month == mMax.get(Calendar.MONTH) + 1) {
            last = mMax.get(Calendar.DAY_OF_MONTH);
        }
        mDayView.setAdapter(new NumberAdapter(first, last, "日"));
        mDayView.setCurrentValue(Math.max(first, Math.min(last, day)));
    }

    /**
     * 选中的日期（不选日时为该月1日）。
     */
    public Calendar getDateTime() {
        Calendar calendar = Calendar.getInstance();
        // clear() leaves the time-of-day fields at zero, so only the chosen date is carried.
        calendar.clear();
        calendar.set(mYearView.getCurrentValue(), mMonthView.getCurrentValue() - 1,
                mShowDay ? mDayView.getCurrentValue() : 1);
        return calendar;
    }

    /**
     * 选中的日期，如 "2024-06-01"。
     */
    public String getSelectedTime() {
        Calendar calendar = getDateTime();
        // Locale.US keeps the digits ASCII whatever the device language.
        return String.format(Locale.US, "%04d-%02d-%02d", calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 选中的日期，如 "2024年6月1日"。
     */
    public String getSelectedTimeChina() {
        Calendar calendar = getDateTime();
        // When the day wheel is hidden, the text stops after the month.
        return calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月"
                + (mShowDay ? calendar.get(Calendar.DAY_OF_MONTH) + "日" : "");
    }

    /**
     * first 到 last（含）的整数，文本带单位。
     */
    private static class NumberAdapter extends WheelAdapter {
        private int mFirst;
        private final int mLast;
        private final String mUnit;

        NumberAdapter(int first, int last, String unit) {
            mFirst = first;
            mLast = last;
            mUnit = unit;
        }

        @Override
        public int getCount() {
            // The count is inclusive, e.g. 3..12 gives 10 rows.
            return mLast - mFirst + 1;
        }

        @Override
        public int getValue(int index) {
            return mFirst + index;
        }

        @Override
        public int getStartValue() {
            return mFirst;
        }

        @Override
        public int getEndValue() {
            // The end is exclusive, one past last, matching the half-open range WheelAdapter
            // describes.
            return mLast + 1;
        }

        @Override
        public int getInterval() {
            return 1;
        }

        @Override
        public int getValueIndex(int value) {
            // Callers pass values already clamped into range, as updateMonths and updateDays do;
            // e.g. value 5 with first 3 gives index 2.
            return value - mFirst;
        }

        @Override
        public void setStartValue(int startValue) {
            mFirst = startValue;
        }

        @Override
        public String getItem(int position) {
            return getValue(position) + mUnit;
        }
    }
}
