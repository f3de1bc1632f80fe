/*
 * Hold-to-record voice button that sizes itself to the normal bitmap and draws the normal image
 * while idle and the pressed image while recording or giving up. onTouchEvent drives recordState:
 * a press starts recording, moving the finger up past minDistance or sideways beyond the visible
 * rectangle widened by OFFSET switches to give-up, and moving back returns to recording. Each
 * change goes to the VoiceRecordViewCallback and is followed by invalidate so onDraw shows the
 * matching bitmap; release or cancel returns to normal.
 */
package com.ixrovo.aidemedical.v7.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.consulting.VoiceRecordViewCallback;
import com.ixrovo.aidemedical.v7.utils.DensityUtil;

/**
 * 语音中间按钮，带手势监听
 */

public class VoiceRecordView extends View {

    private static final int                OFFSET           = 100;//偏移量,代表视图超过边界范围100 还会被监听到
    private static final float              MIN_MOVE_DISTANCE = 60;
    public static final  int                STATE_IN_NORMAL   = 10;
    public static final  int                STATE_IN_RECORDING = 20;
    public static final  int                STATE_IN_GIVE_UP   = 30;


    public @interface RecordState{}

    //record start point
    private float     mDownY;
    private Bitmap    mNormalVoiceBitmap;
    private Bitmap    mPressVoiceBitmap;
    private Paint     mPaint;

    private int       pressBitmapHeight;
    private int       pressBitmapWidth;
    private int       normalBitmapHeight;
    private int       normalBitmapWidth;
    private int       VIEW_WIDTH;
    private int       VIEW_HEIGHT;

    @RecordState
    int  recordState  = STATE_IN_NORMAL;
    private Context   mContext;
    private Rect      mGlobalVisbleRect ;
    /**
     * Upward travel in pixels, converted from MIN_MOVE_DISTANCE in dp, beyond which a move counts
     * as giving up.
     */
    private float     minDistance;
    private long      startRecordTime;
    private float     mMoveDistanceY;

    public VoiceRecordView(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public VoiceRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        mNormalVoiceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.im_menu_voice_more_normal);
        mPressVoiceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.im_menu_voice_more_press);

        normalBitmapHeight = mNormalVoiceBitmap.getHeight();
        normalBitmapWidth = mNormalVoiceBitmap.getWidth();
        pressBitmapHeight = mPressVoiceBitmap.getHeight();
        pressBitmapWidth = mPressVoiceBitmap.getWidth();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mGlobalVisbleRect = new Rect();

        minDistance = DensityUtil.dip2px(context, MIN_MOVE_DISTANCE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs; the view is always exactly the normal bitmap's size.
        setMeasuredDimension(normalBitmapWidth, normalBitmapHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The visible rectangle is captured only here, when the size changes; onTouchEvent
        // compares the raw finger x against this snapshot.
        getGlobalVisibleRect(mGlobalVisbleRect);//get current visible frame
        VIEW_WIDTH = getMeasuredWidth();
        VIEW_HEIGHT = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        //界面画bitmap==> 状态值 ==onDraw

        switch (recordState) {
            case STATE_IN_NORMAL://未操作
                // Centres each bitmap in the view; since the view is sized to the normal bitmap,
                // the normal image lands at 0, 0.
                canvas.drawBitmap(mNormalVoiceBitmap, VIEW_WIDTH / 2 - normalBitmapWidth / 2, VIEW_HEIGHT / 2 - normalBitmapHeight / 2, mPaint);
                break;
            case STATE_IN_RECORDING://正在录音
            case STATE_IN_GIVE_UP://放弃录音
                canvas.drawBitmap(mPressVoiceBitmap, VIEW_WIDTH / 2 - pressBitmapWidth / 2, VIEW_HEIGHT / 2 - pressBitmapHeight / 2, mPaint);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {


        //add some bounds to control the move finger
        float y = event.getRawY();
        float x = event.getRawX();


        //条件1 滑动到顶部区域内
        //区域2 滑动到view外 一段距离后

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                mDownY = y;
                mDownY = y;
                startRecordTime = System.currentTimeMillis();
                //press
                recordState = STATE_IN_RECORDING;
                if (callback != null) {
                    callback.onVoiceRecordTouchDown();
                    callback.onVoiceRecordShowVoiceSizePop();
                }
                Log.e("VoiceRecordView", "mDownY = " + mDownY);
                invalidate();
                // Returning true claims the gesture so the later move, up and cancel events reach
                // this view.
                return true;
            case MotionEvent.ACTION_MOVE:

                Log.e("VoiceRecordView", "x =" + x + ", y =" + y);

                System.currentTimeMillis();

                // Positive when the finger is above the press point, as screen y grows downward.
                // Example: press at y 1500 with minDistance 180 px; at y 1300 the distance 200
                // exceeds it and recording is given up, back at y 1400 it is 100 and recording
                // resumes. With the rectangle spanning x 100 to 300, x below 0 or above 400 also
                // gives up.
                mMoveDistanceY = mDownY - y;

                //touch down -60.
                if (mMoveDistanceY > minDistance || (x < mGlobalVisbleRect.left - OFFSET) || (x > mGlobalVisbleRect.right + OFFSET)) {
                    //give up
                    if (callback != null) {
                        // The state changes only while a callback is set; without one, moves leave
                        // the state as it was.
                        recordState = STATE_IN_GIVE_UP;
                        callback.onVoiceRecordShowGiveUpPop();
                    }
                } else {
                    if (callback != null) {
                        recordState = STATE_IN_RECORDING;
                        callback.onVoiceRecordShowVoiceSizePop();
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release and cancel are handled alike: the state resets to normal and touch-up is
                // reported whatever the finger position.
                recordState = STATE_IN_NORMAL;
                if (callback != null) {
                    callback.onVoiceRecordTouchUp();
                }
                invalidate();
                return true;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private VoiceRecordViewCallback callback;

    public void setCallback(VoiceRecordViewCallback callback) {
        this.callback = callback;
    }


}
