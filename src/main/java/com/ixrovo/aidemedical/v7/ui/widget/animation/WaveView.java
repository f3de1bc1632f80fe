/*
 * Draws concentric rings that grow outward from a fixed inner radius and fade, advancing one pixel
 * per drawn frame while running. Two parallel lists hold each ring's alpha and its growth beyond
 * the base radius. onDraw paints every ring and advances it, adds a new ring when the newest has
 * grown by the gap, drops the oldest once there is one more ring than the round count, and
 * invalidates itself to draw the next frame. start and stop only toggle that loop and the view's
 * visibility.
 */
package com.ixrovo.aidemedical.v7.ui.widget.animation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixrovo.aidemedical.v7.R;

import java.util.ArrayList;
import java.util.List;

public class WaveView extends View {

    private static final int WAVE_NUMBER = 3;
    private static final int WAVE_RADIUS = 50;
    private static final int DEFAULT_COLOR = 0x59CCF5;
    private static final int MAX_ALPHA_COLOR = 255;

    private int mDefaultColor; // 圆圈的颜色
    private int mWaveRadius; // 初始圆的半径
    private int mWaveRounds; // 扩散的圈数
    private int mWaveGap; // 扩散圈的间距
    private float mAlphaStep; // 透明度的递减速率
    private Paint mPaint;

    private List<Float> mAlphaList = new ArrayList<>(); // 圆圈透明度列表
    private List<Integer> mStartWidthList = new ArrayList<>(); // 圆圈初始半径列表

    private boolean mIsStarting = false;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read by position in the WaveView styleable (color, base radius in pixels,
        // round count), each with a fallback.
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.WaveView);
        mDefaultColor = a.getColor(0,DEFAULT_COLOR);
        mWaveRadius = a.getDimensionPixelSize(1,WAVE_RADIUS);
        // The round count must not be 0, because onMeasure divides by it in integer math.
        mWaveRounds = a.getInteger(2, WAVE_NUMBER);
        a.recycle();

        initialize();
    }

    private void initialize() {
        // 初始化画笔
        mPaint = new Paint();
        mPaint.setColor(mDefaultColor);
        // Seeds one ring at full opacity and zero growth, so onDraw always has a last element to
        // test.
        mAlphaList.add((float)MAX_ALPHA_COLOR);
        mStartWidthList.add(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 透明度变化的计算公式，圆的间距 = （总的半径 - 圆的半径）/ 扩散的圈数
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A 400px-wide view with a 50px radius has 150px to spread over, so alpha drops by 255/150
        // = 1.7 per frame, and with 3 rounds the gap is 50px.
        mAlphaStep = (float) MAX_ALPHA_COLOR / ((getMeasuredWidth() / 2 - mWaveRadius));
        mWaveGap = (getMeasuredWidth() / 2 - mWaveRadius) / mWaveRounds;

    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        setBackgroundColor(Color.TRANSPARENT);

        // 循环更新圆的透明度和半径
        for (int i = 0; i < mAlphaList.size(); i++) {
            float alpha = mAlphaList.get(i);
            int width = mStartWidthList.get(i);
            mPaint.setAlpha(Math.round(alpha));
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, mWaveRadius + width, mPaint);

            // A ring stops changing once it has faded out or reached half the view's width, and is
            // then drawn in that state until it is removed.
            if (mIsStarting && alpha > 0 && mWaveRadius + width < getWidth() / 2) {
                mAlphaList.set(i, alpha - mAlphaStep);
                mStartWidthList.set(i, (width + 1));
            }
        }

        // The newest ring's growth is unboxed and compared to the gap; with a 50px gap, a new ring
        // starts every 50 frames.
        if (mIsStarting && mStartWidthList.get(mStartWidthList.size() - 1) == mWaveGap) {
            mAlphaList.add((float) MAX_ALPHA_COLOR);
            mStartWidthList.add(0);
        }

        // With 3 rounds, the fourth ring appears after 150 frames, when the oldest has grown 150px
        // and faded to about zero, so that ring is dropped then.
        if (mIsStarting && mStartWidthList.size() == mWaveRounds + 1) {
            mStartWidthList.remove(0);
            mAlphaList.remove(0);
        }

        if (mIsStarting) {
            // Only this self-invalidation drives redrawing, so the frame rate, not a clock, sets
            // the speed.
            invalidate();
        }

    }

    public void start() {
        mIsStarting = true;
        setVisibility(View.VISIBLE);
        invalidate();
    }

    public void stop() {
        mIsStarting = false;
        // The lists are left as they are, so a later start resumes the rings from where they
        // stopped.
        setVisibility(View.GONE);
    }

    public boolean isRunning() {
        return mIsStarting;
    }

}
