/*
 * Supplies a ListView as the refreshable child of PullToRefreshBase and puts the loading header in
 * a frame that becomes the list's first header view. It also forwards the adapter and the click
 * and scroll listeners to the list.
 */
package com.ixrovo.aidemedical.v7.ui.widget.pulltorefresh.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新的 ListView。头部作为列表的第一个 header，所以列表位置比数据下标多一
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected void addHeaderLayout(ListView refreshableView, View header) {
        FrameLayout frame = new FrameLayout(getContext());
        frame.addView(header, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The header is added with no data and as not selectable, so tapping it fires no item
        // click; item click positions still count it, so position 3 is data index 2.
        refreshableView.addHeaderView(frame, null, false);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // The header has no height until pulled, so the top is reached when the first row after it
        // is at the list's top edge.
        ListView listView = getRefreshableView();
        if (listView.getChildCount() == 0) {
            // An empty list counts as being at the top, so a pull can still refresh it.
            return true;
        }
        // Both conditions are needed: the first visible position must be at or before the first
        // data row, and the top child must not be scrolled above the padding.
        return listView.getFirstVisiblePosition() <= listView.getHeaderViewsCount()
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }
}
