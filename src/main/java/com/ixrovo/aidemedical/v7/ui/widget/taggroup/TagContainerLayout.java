/*
 * Lays out visible children left to right and wraps to a new row when the next child would pass
 * the inner width, with fixed gaps between children and between rows. onMeasure and onLayout apply
 * the same wrap rule, so the row breaks found while measuring match where children are placed.
 * Each child's width is capped at the inner width. setTags rebuilds the children from a list of
 * strings.
 */
package com.ixrovo.aidemedical.v7.ui.widget.taggroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovo.aidemedical.v7.R;

import java.util.List;

/**
 * 流式标签容器：子 View 从左到右排列，一行放不下时换行，行内、行间留固定间距。
 */
public class TagContainerLayout extends ViewGroup {

    private final int mHorizontalGap;
    private final int mVerticalGap;

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHorizontalGap = getResources().getDimensionPixelSize(R.dimen.inquiry_tag_horizontal_gap);
        mVerticalGap = getResources().getDimensionPixelSize(R.dimen.inquiry_tag_vertical_gap);
    }

    /**
     * Replaces all children with one plain, unclickable TagView per text, in order.
     */
    public void setTags(List<String> tags) {
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (String tag : tags) {
            TagView tagView = new TagView(getContext());
            tagView.setText(tag);
            addView(tagView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit everything goes in one row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int widest = 0;
        int totalHeight = 0;
        // Stays false until the first visible child, so no row starts with a gap and an empty
        // container measures as padding only.
        boolean hasLine = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // measureChild takes this view's padding into account, so a child can be at most as
            // wide as the inner width.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = Math.min(child.getMeasuredWidth(), maxLineWidth);
            int ch = child.getMeasuredHeight();
            // Wraps when the gap plus the child would overflow. With an inner width of 100, a gap
            // of 10 and children 40 wide, the first two make a 90 px line and the third (140 >
            // 100) starts a second line, giving width 90 and the height of both rows plus one
            // vertical gap.
            if (hasLine && lineWidth + mHorizontalGap + cw > maxLineWidth) {
                widest = Math.max(widest, lineWidth);
                totalHeight += lineHeight + mVerticalGap;
                lineWidth = cw;
                lineHeight = ch;
            } else {
                lineWidth = hasLine ? lineWidth + mHorizontalGap + cw : cw;
                lineHeight = Math.max(lineHeight, ch);
                hasLine = true;
            }
        }
        if (hasLine) {
            widest = Math.max(widest, lineWidth);
            totalHeight += lineHeight;
        }
        // resolveSize keeps an exact spec, caps the desired size at an at-most spec, and uses the
        // desired size as is when unspecified.
        int width = resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int right = r - l - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = Math.min(child.getMeasuredWidth(), right - left);
            int ch = child.getMeasuredHeight();
            // x includes the trailing gap after the last placed child, so this test matches the
            // measure pass's lineWidth + gap + cw > max; the x > left check keeps an oversized
            // first child on its own row instead of wrapping before it.
            if (x > left && x + cw > right) {
                x = left;
                y += lineHeight + mVerticalGap;
                lineHeight = 0;
            }
            child.layout(x, y, x + cw, y + ch);
            x += cw + mHorizontalGap;
            lineHeight = Math.max(lineHeight, ch);
        }
    }
}
