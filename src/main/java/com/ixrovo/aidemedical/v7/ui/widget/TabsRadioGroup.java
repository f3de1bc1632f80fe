/*
 * Turns a ViewPager adapter's pages into a horizontal row of radio-button tabs titled by
 * getPageTitle, and keeps the tab selection in step with the pager. setViewPager rebuilds the
 * tabs, selects the first and registers a page-change listener. A tab click only moves the pager,
 * and the pager's onPageSelected then updates which tab is selected. Selection is shown through
 * setSelected on each child, not through the RadioGroup's checked state.
 */
package com.ixrovo.aidemedical.v7.ui.widget;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixrovo.aidemedical.v7.R;

/**
  * 多个选项的组件
 */

public class TabsRadioGroup extends RadioGroup {
    
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    private LayoutInflater mInflater;

    public TabsRadioGroup(Context context) {
        super(context);
        init(context, null);
    }

    public TabsRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mInflater = LayoutInflater.from(context);
        setOrientation(HORIZONTAL);
        // Tabs that are added or removed are animated through the layout transition.
        setLayoutTransition(new LayoutTransition());
    }

    /**
     * Old tabs are cleared only when an adapter was set before. setOnPageChangeListener replaces
     * any single listener the pager already had.
     */
    public void setViewPager(ViewPager pager) {
        if (mPagerAdapter != null) {
            removeAllViews();
        }
        mPager = pager;
        mPagerAdapter = pager.getAdapter();

        populateViews();
        setItemSelected(0);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setItemSelected(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private void populateViews() {
        // A pager without an adapter yields no tabs.
        final int count = mPagerAdapter != null ? mPagerAdapter.getCount() : 0;
        if (count < 0) {
            return;
        }

        for (int i = 0; i < count; i++) {
            RadioButton tab = createTabView();
            if (tab != null) {
                // A lone tab gets a plain white background.
                if (count == 1) {
                    tab.setBackgroundColor(Color.WHITE);
                }
                tab.setText(mPagerAdapter.getPageTitle(i));
                final int position = i;
                tab.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        mPager.setCurrentItem(position);
                    }
                });
                addView(tab, i);
            }
        }
        invalidate();
    }

    private RadioButton createTabView() {
        if (mInflater == null)
            return null;
        // Inflated without attaching so populateViews can insert the tab at its own index.
        return (RadioButton) mInflater.inflate(R.layout.view_tab_radio_item, this, false);
    }

    /**
     * A position outside the child range leaves every tab unselected.
     */
    public void setItemSelected(int position) {
        for (int i = 0, size = getChildCount(); i < size; i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

}
