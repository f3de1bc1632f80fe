/*
 * Stand-in for the scrollable-layout library (ru.noties.scrollable, not served): a small working
 * replacement with only the members the plug-in calls. A header above scrolling content (tabs and
 * a pager) scrolls away up to a maximum, then the content scrolls on its own.
 */
package ru.noties.scrollable;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose children are measured as tall as they want (like a ScrollView's child) and
 * which scrolls itself between 0 and the max scroll Y. A vertical drag scrolls the layout while it
 * can scroll that way; dragging down from the top of the content first lets the content scroll
 * (asked through the {@link CanScrollVerticallyDelegate}). A drag that starts on the draggable
 * view always moves the layout.
 */
public class ScrollableLayout extends FrameLayout {

    private final int mTouchSlop;

    private int mMaxScrollY;
    private View mDraggableView;
    private OnScrollChangedListener mOnScrollChangedListener;
    private CanScrollVerticallyDelegate mCanScrollVerticallyDelegate;

    private float mDownY;
    private float mLastY;
    private boolean mDownOnDraggable;
    private boolean mDragging;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMaxScrollY(int maxScrollY) {
        mMaxScrollY = Math.max(0, maxScrollY);
        if (getScrollY() > mMaxScrollY) {
            scrollTo(0, mMaxScrollY);
        }
    }

    public int getMaxScrollY() {
        return mMaxScrollY;
    }

    public void setDraggableView(View view) {
        mDraggableView = view;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
        mCanScrollVerticallyDelegate = delegate;
    }

    /** The scroll position stays between 0 and the max scroll Y. */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(0, Math.max(0, Math.min(y, mMaxScrollY)));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(t, oldt, mMaxScrollY);
        }
    }

    /** Children get an unbounded height, so the content below the header keeps its own height. */
    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        int childWidthSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed, lp.width);
        child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDownOnDraggable = isOnDraggableView(ev);
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (!mDragging && Math.abs(dy) > mTouchSlop && canDrag(dy)) {
                    mDragging = true;
                    mLastY = ev.getY();
                }
                break;
            default:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollBy(0, (int) (mLastY - ev.getY()));
                mLastY = ev.getY();
                return true;
            default:
                mDragging = false;
                return true;
        }
    }

    /** dy < 0: the finger moves up and the header scrolls away; dy > 0: it comes back. */
    private boolean canDrag(float dy) {
        if (dy < 0) {
            return getScrollY() < mMaxScrollY;
        }
        if (getScrollY() <= 0) {
            return false;
        }
        return mDownOnDraggable || mCanScrollVerticallyDelegate == null
                || !mCanScrollVerticallyDelegate.canScrollVertically(-1);
    }

    private boolean isOnDraggableView(MotionEvent ev) {
        if (mDraggableView == null || mDraggableView.getVisibility() != VISIBLE) {
            return false;
        }
        int[] view = new int[2];
        int[] self = new int[2];
        mDraggableView.getLocationInWindow(view);
        getLocationInWindow(self);
        Rect rect = new Rect(view[0], view[1], view[0] + mDraggableView.getWidth(),
                view[1] + mDraggableView.getHeight());
        return rect.contains(self[0] + (int) ev.getX(), self[1] + (int) ev.getY());
    }
}
