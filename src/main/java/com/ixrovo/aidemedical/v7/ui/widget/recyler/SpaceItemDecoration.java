package com.ixrovo.aidemedical.v7.ui.widget.recyler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格列表的间距：同一行相邻格子之间留 horizontalSpace，相邻两行之间留 verticalSpace，
 * 四周不留白。每个格子分摊横向间距，所以各列宽度相同。
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int mHorizontalSpace;
    private int mVerticalSpace;
    private int mSpanCount;

    /**
     * @param horizontalSpace px between two cells of a row
     * @param verticalSpace   px between two rows
     * @param spanCount       columns of the grid; must match the GridLayoutManager
     */
    public SpaceItemDecoration(int horizontalSpace, int verticalSpace, int spanCount) {
        mHorizontalSpace = horizontalSpace;
        mVerticalSpace = verticalSpace;
        mSpanCount = spanCount;
    }

    /**
     * Column c of n gets left c*h/n and right h-(c+1)*h/n, so every gap sums to h and the outer
     * edges get 0. For example h=30, n=3: columns get (0,20), (10,10), (20,0). Rows after the
     * first get the vertical space on top.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % mSpanCount;
        outRect.left = column * mHorizontalSpace / mSpanCount;
        outRect.right = mHorizontalSpace - (column + 1) * mHorizontalSpace / mSpanCount;
        outRect.top = position >= mSpanCount ? mVerticalSpace : 0;
        outRect.bottom = 0;
    }
}
