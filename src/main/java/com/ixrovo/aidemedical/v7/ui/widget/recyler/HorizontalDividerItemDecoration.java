/*
 * Reserves mSize px below every row except the adapter's last and paints a filled rectangle of the
 * builder's colour in that space. getItemOffsets and onDraw share isLastItem, so the rows that get
 * space are exactly the rows that get a line. It is configured through Builder; an unset size
 * stays 0, which gives no gap.
 */
package com.ixrovo.aidemedical.v7.ui.widget.recyler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 竖向列表的横向分割线：相邻两行之间画一条指定颜色和高度的线，最后一行下面不画。
 * 通过 Builder 创建。
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint;
    private int mSize;

    private HorizontalDividerItemDecoration(Builder builder) {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(builder.mColor);
        mSize = builder.mSize;
    }

    private boolean isLastItem(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // A missing adapter or a row with no adapter position is treated as last and gets no
        // divider; with 5 items, position 4 is the last.
        return adapter == null || position == RecyclerView.NO_POSITION || position >= adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, isLastItem(view, parent) ? 0 : mSize);
    }

    /**
     * The line spans the list's inner width and sits in the space reserved below each row.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (isLastItem(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adds the child's bottom margin and rounded vertical translation, so the line stays
            // under a row that is shifted by translation.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + mSize, mPaint);
        }
    }

    public static class Builder {
        private Context mContext;
        private int mColor;
        private int mSize;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * A color value such as Color.parseColor("#F9F9F9"), not a resource id.
         */
        public Builder color(int color) {
            mColor = color;
            return this;
        }

        /**
         * Line height from a dimension resource, in px.
         */
        public Builder sizeResId(int sizeResId) {
            // getDimensionPixelSize rounds to whole px and keeps a nonzero size at least 1 px.
            mSize = mContext.getResources().getDimensionPixelSize(sizeResId);
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
