/*
 * Draws one dot per page of the attached ViewPager, centred horizontally, with the current page's
 * dot in a different colour. The view registers itself as the pager's page-change listener. Only
 * page selection moves the highlight, so the dot jumps when a page is settled rather than sliding
 * during a drag. The page count is read from the adapter on every draw.
 */
package com.ixrovo.aidemedical.v7.ui.widget.pagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager下方的一排圆点，当前页的圆点实心。
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaching from the previous pager stops it from moving this indicator's highlight after
        // a switch.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // Reads the pager's page right away, so the correct dot is lit before any page change
        // happens.
        mCurrentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a pager with an adapter is attached.
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        int count = mViewPager.getAdapter().getCount();
        float radius = 3 * getResources().getDisplayMetrics().density;
        // Dots are 3dp in radius and 12dp apart centre to centre; the gap scales with the radius.
        float gap = radius * 4;
        // The dot row is centred: at density 2 with four pages in a 300px view, the radius is 6
        // and the gap 24, so start is 114 and the dots sit at 114, 138, 162 and 186.
        float start = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mCurrentPage ? 0xFF2FA5FF : 0xFFCCCCCC);
            canvas.drawCircle(start + i * gap, getHeight() / 2f, radius, mPaint);
        }
    }

    /**
     * Left empty, so the highlight does not follow the finger during a drag.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only selection moves the highlight, and each change redraws the dots.
        mCurrentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
