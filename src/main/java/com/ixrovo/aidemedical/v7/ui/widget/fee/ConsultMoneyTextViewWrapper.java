/*
 * Holds a price and a period, and writes them as one line of text into a given TextView when
 * update is called.
 */
package com.ixrovo.aidemedical.v7.ui.widget.fee;

import android.widget.TextView;

import java.util.Locale;

/**
 * 把问诊价格（分）和时长（分钟）写进一个 TextView："¥20.00/30分钟"；价格为 0 时为"免费"。
 */
public class ConsultMoneyTextViewWrapper {

    private final TextView mTextView;
    private long mPrice;
    private int mPeriod;

    public ConsultMoneyTextViewWrapper(TextView textView) {
        mTextView = textView;
    }

    /**
     * @param price  价格，分
     * @param period 一次问诊的时长，分钟（0 时不显示）
     */
    public ConsultMoneyTextViewWrapper setMoneyAndTime(long price, int period) {
        mPrice = price;
        mPeriod = period;
        // Returns this so update can be chained; nothing is shown until update runs.
        return this;
    }

    public void update() {
        // A price of 2050 with period 30 shows ¥20.50/30分钟. Any price of zero or less shows 免费,
        // with the period added when it is positive.
        String text = mPrice > 0 ? String.format(Locale.CHINA, "¥%d.%02d", mPrice / 100, mPrice % 100) : "免费";
        if (mPeriod > 0) {
            text += "/" + mPeriod + "分钟";
        }
        mTextView.setText(text);
    }
}
