/*
 * A ListView inside a FrameLayout shows the labels as rows of equal height. The frame is sized to
 * exactly wheelSize rows, so the middle row forms the selection band. Label indexes map to list
 * positions through topPositionOf and labelAt. Without cycling, the list is padded with half a
 * wheel of blank rows at each end. With cycling, it is Integer.MAX_VALUE rows long and starts near
 * its middle, so it can scroll far in either direction. Every scroll event restyles the visible
 * rows and reports the centred label, and when scrolling stops a whole row is nudged into the
 * band.
 */
package com.ixrovo.aidemedical.v7.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：wheelSize 行可见，中间一行为选中项；松手后停靠到整行。可循环滚动。
 * Rows further from the centre fade (alphaGradual) and shrink (sizeGradual) by that factor per
 * row. The listener hears every change of the centred label, including the first layout, with the
 * label index (0-based, into setLabels' list) and its text.
 */
public class NewCycleWheelView extends FrameLayout {

    public interface WheelItemSelectedListener {
        void onItemSelected(int position, String label);
    }

    /**
     * Thrown by setWheelSize for a size that is not an odd number of at least 3.
     */
    public static class CycleWheelViewException extends Exception {
        public CycleWheelViewException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Length of the snap animation in milliseconds.
     */
    private static final int SNAP_DURATION = 150;

    private ListView mListView;
    private LabelAdapter mAdapter;
    private final Paint mPaint = new Paint();

    private List<String> mLabels = new ArrayList<String>();
    /**
     * Default of five visible rows; setWheelSize only accepts odd values of at least 3, so one row
     * is always exactly in the middle.
     */
    private int mWheelSize = 5;
    private boolean mCycleEnable;
    /** sp */
    private float mTextSize = 17;
    /**
     * Derived from mTextSize in updateItemHeight; every row and the wheel's own height are
     * multiples of it.
     */
    private int mItemHeight;
    private float mAlphaGradual = 0.7f;
    /**
     * A factor of 1 leaves every row at full size; 0.7 would make the next row 70% and the one
     * after 49%.
     */
    private float mSizeGradual = 1f;
    private int mSolidColor = Color.TRANSPARENT;
    private int mSelectedSolidColor = Color.TRANSPARENT;
    private int mLabelColor = Color.GRAY;
    private int mLabelSelectColor = Color.BLACK;
    private int mDividerColor = Color.TRANSPARENT;
    /**
     * Zero means no dividers are drawn.
     */
    private int mDividerHeight;
    /** label index wanted at the centre */
    private int mSelection;
    /** label index last reported to the listener, -1 before the first report */
    private int mReportedSelection = -1;
    private WheelItemSelectedListener mListener;

    public NewCycleWheelView(Context context) {
        super(context);
        init(context);
    }

    public NewCycleWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewCycleWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The item height must be known before the ListView's first layout, because rows and onMeasure
     * both use it.
     */
    private void init(Context context) {
        setWillNotDraw(false);
        updateItemHeight();
        mListView = new ListView(context);
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mListView.setCacheColorHint(Color.TRANSPARENT);
        mAdapter = new LabelAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Snapping starts the smooth scroll, which goes idle again afterwards; snapToRow
                // then sees a top of zero and stops, so it does not loop.
                if (scrollState == SCROLL_STATE_IDLE) {
                    snapToRow();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Called on every scroll step, so the fading and colour follow the finger and the
                // centred label is reported while scrolling.
                refreshRows();
            }
        });
        addView(mListView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setLabels(List<String> labels) {
        // The list is copied, so the caller's later changes do not affect the wheel until
        // setLabels is called again.
        mLabels = labels == null ? new ArrayList<String>() : new ArrayList<String>(labels);
        // Resetting the reported index means the new list reports its centred label once, even if
        // the index is unchanged.
        mReportedSelection = -1;
        // Clamps a selection that no longer fits, for example index 7 becomes 2 when only three
        // labels remain; an empty list gives 0.
        if (mSelection >= mLabels.size()) {
            mSelection = Math.max(0, mLabels.size() - 1);
        }
        mAdapter.notifyDataSetChanged();
        moveToSelection();
    }

    /**
     * @param textSize 文字大小（sp），行高随之变化
     */
    public void setTextSize(float textSize) {
        mTextSize = textSize;
        // Row height and wheel height both change with text size, so the item height is
        // recomputed, rows rebuilt, the view remeasured and the selection centred again.
        updateItemHeight();
        mAdapter.notifyDataSetChanged();
        requestLayout();
        moveToSelection();
    }

    /**
     * @param wheelSize 可见行数，须为不小于 3 的奇数
     */
    public void setWheelSize(int wheelSize) throws CycleWheelViewException {
        // Even sizes have no single middle row; for example 4 is rejected while 3, 5 and 7 are
        // accepted.
        if (wheelSize < 3 || wheelSize % 2 == 0) {
            throw new CycleWheelViewException("Wheel size must be an odd number of at least 3: " + wheelSize);
        }
        mWheelSize = wheelSize;
        mAdapter.notifyDataSetChanged();
        requestLayout();
        moveToSelection();
    }

    public void setCycleEnable(boolean cycleEnable) {
        mCycleEnable = cycleEnable;
        mAdapter.notifyDataSetChanged();
        moveToSelection();
    }

    /**
     * Centres the label at this index (0-based).
     */
    public void setSelection(int selection) {
        // Negative indexes become 0. An index too large is clamped only when labels exist;
        // otherwise setLabels clamps it later.
        mSelection = selection < 0 ? 0 : selection;
        if (!mLabels.isEmpty() && mSelection >= mLabels.size()) {
            mSelection = mLabels.size() - 1;
        }
        moveToSelection();
    }

    /**
     * @param alphaGradual 每远离中间一行，透明度乘以此值
     */
    public void setAlphaGradual(float alphaGradual) {
        mAlphaGradual = alphaGradual;
        refreshRows();
    }

    /**
     * @param sizeGradual 每远离中间一行，文字缩放乘以此值
     */
    public void setSizeGradual(float sizeGradual) {
        mSizeGradual = sizeGradual;
        refreshRows();
    }

    /**
     * @param unselectedSolidColor 整个滚轮的底色
     * @param selectedSolidColor   中间选中行的底色
     */
    public void setSolid(int unselectedSolidColor, int selectedSolidColor) {
        mSolidColor = unselectedSolidColor;
        mSelectedSolidColor = selectedSolidColor;
        invalidate();
    }

    public void setLabelColor(int labelColor) {
        mLabelColor = labelColor;
        refreshRows();
    }

    public void setLabelSelectColor(int labelSelectColor) {
        mLabelSelectColor = labelSelectColor;
        refreshRows();
    }

    public void setOnWheelItemSelectedListener(WheelItemSelectedListener listener) {
        mListener = listener;
    }

    /**
     * 选中行上下的分隔线。
     *
     * @param dividerColor  颜色
     * @param dividerHeight 线高（px）
     */
    public void setDivider(int dividerColor, int dividerHeight) {
        mDividerColor = dividerColor;
        mDividerHeight = dividerHeight;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height constraint is ignored; with a 122px item height and five rows the
        // wheel is always exactly 610px tall.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mItemHeight * mWheelSize, MeasureSpec.EXACTLY));
    }

    /**
     * Centres the selection again once the wheel has its size: a list attached to a window that is
     * not in touch mode drops a selection made before it was attached.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        moveToSelection();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = getWidth();
        // The band is the middle row: with five rows of 122px it runs from 244 to 366.
        int selectedTop = mItemHeight * (mWheelSize / 2);
        int selectedBottom = selectedTop + mItemHeight;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mSolidColor);
        // Backgrounds are drawn before the children so the rows show on top of them, and the
        // dividers after so they lie over the rows.
        canvas.drawRect(0, 0, width, getHeight(), mPaint);
        mPaint.setColor(mSelectedSolidColor);
        canvas.drawRect(0, selectedTop, width, selectedBottom, mPaint);
        super.dispatchDraw(canvas);
        if (mDividerHeight > 0) {
            mPaint.setColor(mDividerColor);
            canvas.drawRect(0, selectedTop, width, selectedTop + mDividerHeight, mPaint);
            canvas.drawRect(0, selectedBottom - mDividerHeight, width, selectedBottom, mPaint);
        }
    }

    private void updateItemHeight() {
        float textPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextSize, getResources().getDisplayMetrics());
        // Rows are 2.4 times the text size in pixels; 17sp at a scaled density of 3 is 51px,
        // giving 122px rows after rounding.
        mItemHeight = Math.round(textPx * 2.4f);
    }

    private int half() {
        return mWheelSize / 2;
    }

    /**
     * List position of the row to put at the top so that the label sits in the centre row.
     */
    private int topPositionOf(int label) {
        // Only reached with a non-empty list, because moveToSelection returns on empty labels
        // before calling it.
        if (mCycleEnable) {
            int count = mLabels.size();
            // base is the largest multiple of the label count that is not above half of
            // Integer.MAX_VALUE, so position % count equals the label there. With 12 labels, base
            // is 1073741820; centring label 3 with half 2 puts row 1073741821 at the top and row
            // 1073741823, label 3, in the middle.
            int base = (Integer.MAX_VALUE / 2 / count) * count;
            return base + label - half();
        }
        // Without cycling, half a wheel of blank rows precedes the first label.
        return label;
    }

    /**
     * Label index shown at a list position, -1 for the blank rows at the ends.
     */
    private int labelAt(int listPosition) {
        int count = mLabels.size();
        if (count == 0) {
            return -1;
        }
        if (mCycleEnable) {
            // Label counts repeat along the whole list, so any position maps to a label by
            // remainder.
            return listPosition % count;
        }
        // The first half-wheel of rows is blank padding; with five visible rows, position 2 is
        // label 0 and positions 0 and 1 show nothing.
        int label = listPosition - half();
        return label >= 0 && label < count ? label : -1;
    }

    private void moveToSelection() {
        if (mLabels.isEmpty()) {
            return;
        }
        // Places the target row at the very top of the list, so the selected label lands half a
        // wheel lower, in the band.
        mListView.setSelectionFromTop(topPositionOf(mSelection), 0);
    }

    /**
     * After a scroll stops, moves the nearer whole row into place.
     */
    private void snapToRow() {
        View first = mListView.getChildAt(0);
        if (first == null) {
            return;
        }
        // The first visible row's top is zero or negative; how far it hangs above the list decides
        // which whole row is nearer.
        int top = first.getTop();
        if (top == 0) {
            return;
        }
        // With 100px rows, a top of -70 scrolls 30px forward to the next row, while a top of -20
        // scrolls 20px back.
        int distance = -top > mItemHeight / 2 ? mItemHeight + top : top;
        mListView.smoothScrollBy(distance, SNAP_DURATION);
    }

    /**
     * Styles each visible row by its distance from the centre and reports a new centred label.
     */
    private void refreshRows() {
        // Nothing to style before the list has laid out its rows.
        if (mListView == null || mListView.getChildCount() == 0) {
            return;
        }
        int centerY = mListView.getHeight() / 2;
        int firstPosition = mListView.getFirstVisiblePosition();
        int centredPosition = -1;
        int minDistance = Integer.MAX_VALUE;
        // The centred row is whichever visible row has its middle closest to the list's middle; on
        // a tie the upper row wins.
        for (int i = 0; i < mListView.getChildCount(); i++) {
            View child = mListView.getChildAt(i);
            int distance = Math.abs((child.getTop() + child.getBottom()) / 2 - centerY);
            if (distance < minDistance) {
                minDistance = distance;
                centredPosition = firstPosition + i;
            }
        }
        for (int i = 0; i < mListView.getChildCount(); i++) {
            TextView row = (TextView) mListView.getChildAt(i);
            int distance = Math.abs((row.getTop() + row.getBottom()) / 2 - centerY);
            // Distance is measured in rows, so the alpha and size factors apply once per row away
            // from the centre, also at fractions of a row.
            float rows = mItemHeight == 0 ? 0 : distance / (float) mItemHeight;
            row.setAlpha((float) Math.pow(mAlphaGradual, rows));
            float scale = (float) Math.pow(mSizeGradual, rows);
            row.setScaleX(scale);
            row.setScaleY(scale);
            // Rows are recycled with the plain label colour in getView, so the selected colour is
            // applied here on each pass.
            row.setTextColor(firstPosition + i == centredPosition ? mLabelSelectColor : mLabelColor);
        }
        // Blank padding rows give -1 and are never reported. mSelection follows the reported
        // label, so later re-centring keeps the row the user scrolled to.
        int label = labelAt(centredPosition);
        if (label >= 0 && label != mReportedSelection) {
            mReportedSelection = label;
            mSelection = label;
            if (mListener != null) {
                mListener.onItemSelected(label, mLabels.get(label));
            }
        }
    }

    private class LabelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // An empty label list gives an empty list, even with cycling on.
            int count = mLabels.size();
            if (count == 0) {
                return 0;
            }
            // Without cycling, the padding adds two half-wheels, so five labels on a five-row
            // wheel give nine rows.
            return mCycleEnable ? Integer.MAX_VALUE : count + half() * 2;
        }

        @Override
        public Object getItem(int position) {
            int label = labelAt(position);
            return label < 0 ? "" : mLabels.get(label);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = (TextView) convertView;
            if (row == null) {
                row = new TextView(getContext());
                row.setGravity(Gravity.CENTER);
                row.setSingleLine(true);
            }
            // Layout params and text size are reset on every bind, because a recycled row may have
            // been made before a text-size change.
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
            row.setTextColor(mLabelColor);
            row.setText((String) getItem(position));
            return row;
        }
    }
}
