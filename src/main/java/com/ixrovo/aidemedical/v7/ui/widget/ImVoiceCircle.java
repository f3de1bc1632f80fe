/*
 * Turns a press-and-hold gesture into recording callbacks and draws a round button whose colour
 * and size follow the state. Touches reach the callback only once one is set. A press asks the
 * callback whether to start. Moves while recording switch between the volume prompt and the
 * give-up prompt, depending on whether the finger is inside the view bounds. Lifting or cancelling
 * ends recording and returns the button to idle. State and the loop flag can also be set from
 * outside, and each change redraws the button.
 */
package com.ixrovo.aidemedical.v7.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixrovo.aidemedical.v7.model.consulting.VoiceMenuMotionEventCallback;

/**
 * 按住说话的圆形按钮。状态：0 空闲，1 录音中，2 录音已停止（超时或暂停）。
 * 手指移出按钮时提示松开放弃，移回时提示音量。
 */
public class ImVoiceCircle extends View {

    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 1;
    public static final int STATE_STOPPED = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private VoiceMenuMotionEventCallback mCallback;
    /**
     * Only setCurrentState changes this; the touch handling moves it between idle and recording,
     * and STATE_STOPPED arrives only from outside.
     */
    private int mCurrentState = STATE_IDLE;
    private boolean mIsLoop;

    public ImVoiceCircle(Context context) {
        super(context);
    }

    public ImVoiceCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVoiceMotionEventCallback(VoiceMenuMotionEventCallback callback) {
        mCallback = callback;
    }

    /**
     * 录音时按钮外圈是否循环闪动。
     */
    public void setIsLoop(boolean isLoop) {
        mIsLoop = isLoop;
        invalidate();
    }

    public void stopLoop() {
        setIsLoop(false);
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public void setCurrentState(int state) {
        mCurrentState = state;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a callback the view keeps the default View touch handling.
        if (mCallback == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // onMoveDown decides whether recording starts; if it returns false the state stays
                // as it was and no prompt is shown.
                if (mCallback.onMoveDown()) {
                    setCurrentState(STATE_RECORDING);
                    mCallback.onVoiceRecordShowVoiceSizePop();
                }
                // Returning true even when recording did not start keeps the gesture, so the later
                // MOVE and UP events still come here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored unless recording, so after an outside switch to STATE_STOPPED
                // the finger position no longer changes the prompt.
                if (mCurrentState == STATE_RECORDING) {
                    // Coordinates are relative to this view and the edges count as inside; for a
                    // 200 by 200 view, x of 200 is inside and 201 is outside.
                    boolean inside = event.getX() >= 0 && event.getX() <= getWidth()
                            && event.getY() >= 0 && event.getY() <= getHeight();
                    if (inside) {
                        mCallback.onVoiceRecordShowVoiceSizePop();
                    } else {
                        mCallback.onVoiceRecordShowGiveUpPop();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // onMoveUp fires only for a recording that is still running, but the state is
                // reset to idle whatever it was, including STATE_STOPPED.
                if (mCurrentState == STATE_RECORDING) {
                    mCallback.onMoveUp();
                }
                setCurrentState(STATE_IDLE);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 100 by 80 view the radius is 40; it is drawn at the full 40 only while looping and
        // recording, otherwise at 34.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        mPaint.setColor(mCurrentState == STATE_RECORDING ? 0xFF2FA5FF : 0xFF8CCBFF);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, mIsLoop && mCurrentState == STATE_RECORDING
                ? radius : radius * 0.85f, mPaint);
    }
}
