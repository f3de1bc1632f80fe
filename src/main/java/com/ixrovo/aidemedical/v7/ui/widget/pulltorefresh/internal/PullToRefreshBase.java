/*
 * Wraps a scrollable child view and turns a downward drag, begun while the child is at its top,
 * into a refresh request. The constructor has the subclass build the child and insert the
 * LoadingLayout header into it. onInterceptTouchEvent decides when to take over a gesture.
 * onTouchEvent then switches the header label by drag distance, and on release past the threshold
 * it marks the view refreshing and calls the listener. No new pull starts until onRefreshComplete
 * clears that flag and hides the header.
 */
package com.ixrovo.aidemedical.v7.ui.widget.pulltorefresh.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新容器：可刷新的视图在顶部时向下拖动，超过阈值松手即刷新
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final int mTouchSlop;
    /**
     * Distance from the down point that triggers a refresh: 60 dp, for example 180 px at density
     * 3.0.
     */
    private final int mRefreshDistance;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private float mDownY;
    private boolean mBeingDragged;
    /**
     * Set on a completed pull and cleared only by onRefreshComplete; while it is set, touches are
     * not intercepted.
     */
    private boolean mRefreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        mHeaderLayout = new LoadingLayout(context);
        // createRefreshableView runs inside this constructor, before the subclass's own field
        // initializers, so it must not rely on subclass fields.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addHeaderLayout(mRefreshableView, mHeaderLayout);
    }

    /** 创建可刷新的视图 */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 把头部放进可刷新的视图 */
    protected abstract void addHeaderLayout(T refreshableView, View header);

    /** 可刷新的视图是否已滚到顶部 */
    protected abstract boolean isReadyForPullStart();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return mHeaderLayout;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mHeaderLayout.reset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode != Mode.PULL_FROM_START || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only on a downward move past the touch slop while the child sits
                // at its top; upward moves, or moves while the child is scrolled, leave the
                // gesture to the child.
                if (event.getY() - mDownY > mTouchSlop && isReadyForPullStart()) {
                    mBeingDragged = true;
                }
                break;
            default:
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mBeingDragged) {
            return false;
        }
        // Measured from the down point, not from where the slop was crossed; with a 180 px
        // threshold, a finger 100 px down shows the pull label and 200 px down shows the release
        // label.
        float distance = event.getY() - mDownY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (distance >= mRefreshDistance) {
                    mHeaderLayout.releaseToRefresh();
                } else {
                    mHeaderLayout.pull();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                // A cancel never refreshes, even past the threshold; it only hides the header.
                if (distance >= mRefreshDistance && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    mRefreshing = true;
                    mHeaderLayout.refreshing();
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onRefresh(this);
                    }
                } else {
                    mHeaderLayout.reset();
                }
                return true;
            default:
                return true;
        }
    }
}
