/*
 * Measures children at their unconstrained size, sizes itself to one or two rows, and places
 * children left to right across those rows. onMeasure sums every child's width plus gaps to pick
 * its own width and to choose one or two rows, using the first child's height per row. onLayout
 * then fills row one, moves to row two once a child overflows, and records in showNum how many
 * children it placed. getShowNum is only meaningful after a layout pass, since onLayout resets and
 * recomputes it.
 */
package com.ixrovo.aidemedical.v7.ui.widget.evaluation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovo.aidemedical.v7.R;

/**
 * Lays children out left to right in at most two rows. Children that fit in neither row are laid
 * out at zero size, and getShowNum reports how many were placed in the rows.
 */
public class AutoLineWrapLayout extends ViewGroup {
    private int mVerticalGap = 0;
    private int mHorizontalGap = 0;
    private int showNum = 0;
    private static final int MAX_ROWS = 2;

    public AutoLineWrapLayout(Context context) {
        this(context, null);
    }

    public AutoLineWrapLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLineWrapLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.AutoLineWrapLayout);
        // The first two styleable entries are read by index as the horizontal and then the
        // vertical gap, in pixels, each defaulting to 0.
        mHorizontalGap = a.getDimensionPixelSize(0, 0);
        mVerticalGap = a.getDimensionPixelSize(1, 0);
        a.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int width = this.getMeasuredWidth();// 当前布局宽度
        // firstRowRight grows by each child's width on every pass, even for children put in row
        // two, so after the first overflow every later child also goes to row two, even a narrow
        // one that would fit row one.
        int firstRowRight = 0;
        int secondRowRight = 0;
        showNum = 0;

        // 只排两行：第一行放不下的子view排到第二行，第二行也放不下时停止
        for (int i = 0; i < childCount; i++) {
            View childView = this.getChildAt(i);
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();
            firstRowRight += childWidth;
            int childLeft;
            int childTop;
            if (firstRowRight <= width) {
                // Example with width 300, gap 10 and children 100 wide: the first sits at 0 to
                // 100, the second at 110 to 210, and the third, whose right edge would be 320,
                // goes to row two at 0 to 100.
                childLeft = firstRowRight - childWidth;
                firstRowRight += mHorizontalGap;
                childTop = 0;
            } else {
                int curRight = secondRowRight + childWidth;
                if (curRight > width) {
                    // Stops at the first child that does not fit in row two. That child and all
                    // later ones are laid out at zero size and not counted in this pass.
                    for (int j = i; j < childCount; j++) {
                        getChildAt(j).layout(0, 0, 0, 0);
                    }
                    return;
                }
                childLeft = curRight - childWidth;
                // Row two's top is the vertical gap plus this child's own height, so children of
                // equal height line up at the same top.
                childTop = mVerticalGap + childHeight;
                secondRowRight = curRight + mHorizontalGap;
            }

            int childRight = childWidth + childLeft;
            int childBottom = childHeight + childTop;
            showNum++;
            childView.layout(childLeft, childTop, childRight, childBottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = measureWidth(widthMeasureSpec);
        int measuredHeight = measureHeight(heightMeasureSpec, measuredWidth);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = specSize;
        // EXACTLY takes the parent's size; AT_MOST caps the summed width at the spec size, and
        // UNSPECIFIED returns the full sum, such as 320 for three 100-wide children with a 10 gap.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            int childCount = getChildCount();
            if (childCount == 0) {
                result = 0;
            } else {
                int allViewWidth = 0;
                for (int i = 0; i < childCount; i++) {
                    View childView = getChildAt(i);
                    //获取子view的宽度和高度，这个方法是系统实现的，测量模式是UNSPECIFIED，很随意那种。
                    //这个方法调用后，通过getMeasuredWidth, getMeasuredHeight方法就能获取到子view的宽度高度了
                    childView.measure(0, 0);
                    allViewWidth += childView.getMeasuredWidth();
                }
                //这是整体上的宽度，通过resolveSize请求正常大小。要知道一行能放多个子view，
                //但是子view不一定在同一行，这要看总宽度了，如果超过整个布局宽度，那就换行啦。
                allViewWidth += (childCount - 1) * mHorizontalGap;
                result = resolveSize(allViewWidth, measureSpec);
                //此时的result就是一个期望值，但是得跟最大值约束一下，不能超过父控件给我们的空间
                if (specMode == MeasureSpec.AT_MOST) {
                    result = Math.min(result, specSize);
                }
            }
        }
        return result;
    }

    private int measureHeight(int measureSpec, int measuredWidth) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = specSize;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            int childCount = getChildCount();
            if (childCount == 0) {
                result = 0;
            } else {
                int allViewWidth = 0;
                for (int i = 0; i < childCount; i++) {
                    View childView = getChildAt(i);
                    childView.measure(0, 0);
                    allViewWidth += childView.getMeasuredWidth();
                }
                allViewWidth += (childCount - 1) * mHorizontalGap;
                View child = getChildAt(0);
                int childHeight = child.getMeasuredHeight();//第一个子view的高度
                // Two rows are chosen whenever the children's total width exceeds the measured
                // width, so 320 against 300 with child height 40 and gap 8 gives 88; no third row
                // is reserved because onLayout zero-sizes whatever row two cannot hold.
                int lineHeight = allViewWidth > measuredWidth ? 2 * childHeight + mVerticalGap : childHeight;//判断两行还是一行
                result = resolveSize(lineHeight, measureSpec);
                if (specMode == MeasureSpec.AT_MOST) {
                    result = Math.min(result, specSize);
                }
            }
        }
        return result;
    }

    public int getShowNum() {
        return showNum;
    }
}
