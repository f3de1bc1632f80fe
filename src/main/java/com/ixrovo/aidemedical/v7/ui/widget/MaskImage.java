/*
 * Clips everything ImageView draws to a rounded rectangle covering the whole view, with a fixed
 * corner radius in dp.
 */
package com.ixrovo.aidemedical.v7.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 聊天气泡里的图片：裁成圆角矩形。
 */
public class MaskImage extends ImageView {

    private final Path mClip = new Path();
    private final RectF mBounds = new RectF();

    public MaskImage(Context context) {
        super(context);
    }

    public MaskImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is 8dp scaled by screen density, so a density of 2 gives 16px corners.
        float radius = 8 * getResources().getDisplayMetrics().density;
        mBounds.set(0, 0, getWidth(), getHeight());
        // The path is rebuilt on every draw from the current size, so it follows any resize.
        mClip.reset();
        mClip.addRoundRect(mBounds, radius, radius, Path.Direction.CW);
        // save and restore keep the clip from affecting whatever the canvas draws after this view.
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
