/*
 * Wraps another drawable, draws it at its intrinsic size, and places it inside this drawable's
 * bounds by a Gravity value, optionally with a filled dot on its top-right corner. Alpha goes to
 * both the icon and the dot, while a colour filter goes only to the icon. Changing the dot flag or
 * the gravity triggers a redraw.
 */
package com.ixrovo.aidemedical.v7.ui.widget.tiny;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

/**
 * 在图标右上角加一个小红点（有新内容未看）的Drawable。图标按gravity放在自身范围内。
 */
public class RedPointDrawable extends Drawable {

    private final Drawable mIcon;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 3 dp converted to px, for example 6 px at density 2.0.
     */
    private final float mRadius;
    private boolean mShowRedPoint;
    private int mGravity = Gravity.CENTER;

    public RedPointDrawable(Context context, Drawable icon) {
        mIcon = icon;
        mRadius = 3 * context.getResources().getDisplayMetrics().density;
        mPaint.setColor(0xFFF04B4B);
    }

    public void setShowRedPoint(boolean showRedPoint) {
        mShowRedPoint = showRedPoint;
        invalidateSelf();
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
        invalidateSelf();
    }

    @Override
    public int getMinimumWidth() {
        // Leaves room for the dot's full diameter on top of the icon's own size.
        return mIcon.getIntrinsicWidth() + (int) (mRadius * 2);
    }

    @Override
    public int getMinimumHeight() {
        return mIcon.getIntrinsicHeight() + (int) (mRadius * 2);
    }

    @Override
    public void draw(Canvas canvas) {
        android.graphics.Rect outer = getBounds();
        android.graphics.Rect iconBounds = new android.graphics.Rect();
        Gravity.apply(mGravity, mIcon.getIntrinsicWidth(), mIcon.getIntrinsicHeight(), outer, iconBounds);
        mIcon.setBounds(iconBounds);
        mIcon.draw(canvas);
        if (mShowRedPoint) {
            // The dot is centred on the icon's right edge, one radius below its top, so its top
            // touches the icon's top edge and its right half lies outside the icon bounds.
            canvas.drawCircle(iconBounds.right, iconBounds.top + mRadius, mRadius, mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mIcon.setAlpha(alpha);
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mIcon.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
