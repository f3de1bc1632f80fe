/*
 * Draws a voice-playback icon of three concentric arcs opening left or right, chosen by the
 * direction attribute. onSizeChanged builds the three bounding rectangles and onDraw picks a still
 * or animated drawing from state. Stopped, all three arcs show; playing, playFrame cycles through
 * one, two and three arcs, each animated draw posting nextFrame 200 ms later, so setState alone
 * switches between the still icon and the running loop.
 */
package com.ixrovo.aidemedical.v7.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixrovo.aidemedical.v7.R;

/**
 * 语音声纹波动动画
 */
public class VoicePlayView extends View {
    public static final int VOICE_ITEM_PLAY_STATE = 1000; // 播放状态
    public static final int VOICE_ITEM_STOP_STATE = 1001; // 停止状态
    private Paint mPaint;

    private int width, height;

    private int strokeColor;

    private float strokeWidth;
    private float strokeInterval;
    /**
     * Only the exact string "left" selects the left-facing drawing; any other value, null
     * included, is drawn facing right.
     */
    private String direction;

    private RectF rectFOuter;
    private RectF rectFMiddle;
    private RectF rectFInner;
    private Context context;

    private static final String DIRECTION_LEFT = "left";
    private static final String DIRECTION_RIGHT = "right";
    private int state = VOICE_ITEM_STOP_STATE;
    /**
     * Next animation frame, 0 to 2; reset to 0 on every stopped draw so playing always starts from
     * the inner arc alone.
     */
    private int playFrame = 0;

    public @interface VoiceItemState {
    }

    public VoicePlayView(Context context) {
        this(context, null);
    }

    public VoicePlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoicePlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initStyle(attrs);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(strokeColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth);

    }

    /**
     * Reads attributes by index: 0 direction, 1 color (gray by default), 2 spacing between arcs
     * and 3 stroke width (10 px each by default). Must run before init, which copies color and
     * width into the paint.
     */
    private void initStyle(AttributeSet attrSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attrSet, R.styleable.ImVoiceItem);
        if (typedArray != null) {
            strokeColor = typedArray.getColor(1, Color.GRAY);
            strokeWidth = typedArray.getDimension(3, 10f);
            strokeInterval = typedArray.getDimension(2, 10f);
            direction = typedArray.getString(0);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Both fields become twice the view width, so each arc belongs to a circle of diameter 2w
        // centred near one edge of the view; h / 2 and width / 2 are integer divisions.
        this.height = this.width = w * 2;
        float offset = strokeInterval * 2;
        if (DIRECTION_LEFT.equals(direction)) {
            // Example with w = 40, h = 60, spacing 10: width 80, outer (5, -10, 80, 70), middle
            // (15, 0, 70, 60), inner (25, 10, 60, 50); the centres lie right of the view, and
            // since Android angles run clockwise from 3 o'clock, arcs from 140° to 220° fall on
            // the left edge.
            rectFOuter = new RectF(5, h / 2 - height / 2, this.width, h / 2 + height / 2);
            rectFMiddle = new RectF(5 + strokeInterval, h / 2 + strokeInterval - height / 2, this.width - strokeInterval, h / 2 - strokeInterval + height / 2);
            rectFInner = new RectF(5 + offset, h / 2 + offset - height / 2, this.width - offset, h / 2 - offset + height / 2);
        } else {
            // Mirror of the left case: the same example gives outer (-40, -10, 35, 70) and middle
            // (-30, 0, 25, 60), centres left of the view, with arcs from 320° to 40° on the right
            // edge.
            rectFOuter = new RectF(-width / 2, h / 2 - width / 2, width / 2 - 5, h / 2 + width / 2);
            rectFMiddle = new RectF(strokeInterval - width / 2, h / 2 + strokeInterval - width / 2, width / 2 - strokeInterval - 5, h / 2 - strokeInterval + width / 2);
            rectFInner = new RectF(offset - width / 2, h / 2 + offset - width / 2, width / 2 - offset - 5, h / 2 - offset + width / 2);
        }
    }

    /**
     * Any value other than VOICE_ITEM_STOP_STATE counts as playing; invalidate makes onDraw apply
     * the new state.
     */
    public void setState(@VoiceItemState int state) {
        this.state = state;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (state == VOICE_ITEM_STOP_STATE) {
            playFrame = 0;
            if (DIRECTION_LEFT.equals(direction)) {
                playStopLeft(canvas);
            } else {
                playStopRight(canvas);
            }
        } else {
            if (DIRECTION_LEFT.equals(direction)) {
                playAnimLeft(canvas);
            } else {
                playAnimRight(canvas);
            }
        }
    }

    private void playStopLeft(Canvas canvas) {
        canvas.drawArc(rectFInner, 140, 80, false, mPaint);
        canvas.drawArc(rectFMiddle, 140, 80, false, mPaint);
        canvas.drawArc(rectFOuter, 140, 80, false, mPaint);
    }

    private void playStopRight(Canvas canvas) {
        canvas.drawArc(rectFInner, 320, 80, false, mPaint);
        canvas.drawArc(rectFMiddle, 320, 80, false, mPaint);
        canvas.drawArc(rectFOuter, 320, 80, false, mPaint);
    }

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    private void playAnimLeft(Canvas canvas) {
        // Frame 0 draws the inner arc, 1 adds the middle, 2 adds the outer, then the cycle wraps
        // to 0.
        if (playFrame == 0) {
            canvas.drawArc(rectFInner, 140, 80, false, mPaint);
            playFrame = 1;
        } else if (playFrame == 1) {
            canvas.drawArc(rectFInner, 140, 80, false, mPaint);
            canvas.drawArc(rectFMiddle, 140, 80, false, mPaint);
            playFrame = 2;
        } else if (playFrame == 2) {
            canvas.drawArc(rectFInner, 140, 80, false, mPaint);
            canvas.drawArc(rectFMiddle, 140, 80, false, mPaint);
            canvas.drawArc(rectFOuter, 140, 80, false, mPaint);
            playFrame = 0;
        }

        // Each frame schedules the next redraw, replacing one still pending, so the animation
        // lasts only while onDraw keeps reaching here. Once the state is stop, no further redraw
        // is posted.
        removeCallbacks(nextFrame);
        postDelayed(nextFrame, 200);
    }

    /**
     * Same frame cycle as playAnimLeft, with arcs spanning 320° to 40°.
     */
    private void playAnimRight(Canvas canvas) {
        if (playFrame == 0) {
            canvas.drawArc(rectFInner, 320, 80, false, mPaint);
            playFrame = 1;
        } else if (playFrame == 1) {
            canvas.drawArc(rectFInner, 320, 80, false, mPaint);
            canvas.drawArc(rectFMiddle, 320, 80, false, mPaint);
            playFrame = 2;
        } else if (playFrame == 2) {
            canvas.drawArc(rectFInner, 320, 80, false, mPaint);
            canvas.drawArc(rectFMiddle, 320, 80, false, mPaint);
            canvas.drawArc(rectFOuter, 320, 80, false, mPaint);
            playFrame = 0;
        }

        removeCallbacks(nextFrame);
        postDelayed(nextFrame, 200);
    }
}
