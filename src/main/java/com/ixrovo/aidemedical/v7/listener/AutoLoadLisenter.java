package com.ixrovo.aidemedical.v7.listener;

import android.widget.AbsListView;

/**
 * Scroll listener of a list that loads more rows: when the list comes to rest with its last row
 * (e.g. the "load more" footer) in view, the callback runs.
 */
public class AutoLoadLisenter implements AbsListView.OnScrollListener {

    public interface ILoadCallBack {
        /** Load the next page. */
        void execute();
    }

    private final ILoadCallBack mCallBack;

    public AutoLoadLisenter(ILoadCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                && view.getLastVisiblePosition() >= view.getCount() - 1) {
            mCallBack.execute();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
