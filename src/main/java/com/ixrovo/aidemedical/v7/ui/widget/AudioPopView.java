/*
 * Shows one fixed-size PopupWindow centered over the given view and swaps its image and text for
 * each recording state. Starting shows the volume image at level 0, and updateImgByDb changes the
 * level. The garbage methods swap the image without showing the popup. The too-short prompt shows
 * the popup and schedules a dismiss after 1000 ms. Starting again and dismiss both cancel that
 * pending dismiss, so a new recording begun within that second is not closed by the old timer.
 */
package com.ixrovo.aidemedical.v7.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;

/**
 * 录音时屏幕中间的提示框（RecordButton 用）：录音中显示音量，上滑出按钮区显示垃圾桶，录音太短时提示。
 */
public class AudioPopView {

    /** “说话时间太短”显示多久后自动关闭 */
    private static final long TOO_SHORT_SHOW_TIME = 1000L;

    private final View mContentView;
    private final ImageView mImageView;
    private final TextView mTextView;
    private final PopupWindow mRecordPop;

    private final Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public AudioPopView(Context context) {
        // Inflated without a parent, and both popup width and height come from the one dimen, so
        // the box is square.
        mContentView = LayoutInflater.from(context).inflate(R.layout.pop_audio_record, null);
        mImageView = (ImageView) mContentView.findViewById(R.id.audio_pop_img);
        mTextView = (TextView) mContentView.findViewById(R.id.audio_pop_text);
        int size = context.getResources().getDimensionPixelSize(R.dimen.audio_pop_size);
        mRecordPop = new PopupWindow(mContentView, size, size);
    }

    /** 开始录音：显示音量 */
    public void showStartRecPop(View window) {
        // Cancels any dismiss still pending from a too-short prompt.
        mContentView.removeCallbacks(mDismissRunnable);
        mImageView.setImageResource(R.drawable.audio_pop_volume);
        // Resets the level so a new recording starts from the lowest volume until updateImgByDb
        // runs.
        mImageView.setImageLevel(0);
        mTextView.setText(R.string.audio_pop_slide_up_cancel);
        show(window);
    }

    /** 录音太短：提示一会儿后自动关闭 */
    public void showRecToShort(View window) {
        mImageView.setImageResource(R.drawable.audio_pop_too_short);
        mTextView.setText(R.string.audio_pop_too_short);
        show(window);
        // The dismiss runs through the content view's queue, so dismiss and showStartRecPop can
        // cancel it.
        mContentView.postDelayed(mDismissRunnable, TOO_SHORT_SHOW_TIME);
    }

    /** 手指在按钮区外：松开即放弃 */
    public void showGarbage() {
        // Only changes the content; the popup must already be showing for this to appear.
        mImageView.setImageResource(R.drawable.audio_pop_garbage);
        mTextView.setText(R.string.audio_pop_release_cancel);
    }

    /** 手指在提示框（垃圾桶）上 */
    public void showGarbageOpen() {
        mImageView.setImageResource(R.drawable.audio_pop_garbage_open);
        mTextView.setText(R.string.audio_pop_release_cancel);
    }

    /**
     * 按音量（分贝，约 0~90）更新图片。
     */
    public void updateImgByDb(int db) {
        mImageView.setImageResource(R.drawable.audio_pop_volume);
        // The dB value is passed straight through as the image level.
        mImageView.setImageLevel(db);
        mTextView.setText(R.string.audio_pop_slide_up_cancel);
    }

    /** 提示框在屏幕上的位置：[0] x，[1] y */
    public int[] getRecordPopLocation() {
        int[] location = new int[2];
        // Top-left of the content on screen, meaningful only while the popup is showing.
        mContentView.getLocationOnScreen(location);
        return location;
    }

    public PopupWindow getRecordPop() {
        return mRecordPop;
    }

    public boolean isShowing() {
        return mRecordPop.isShowing();
    }

    public void dismiss() {
        mContentView.removeCallbacks(mDismissRunnable);
        // Can be called when the popup is not showing; the pending dismiss is cancelled either
        // way.
        if (mRecordPop.isShowing()) {
            mRecordPop.dismiss();
        }
    }

    /** 放掉图片，下次显示时再设 */
    public void releaseImageView() {
        // Each show method sets the image resource again, so clearing it here does not leave the
        // next prompt blank.
        mImageView.setImageDrawable(null);
    }

    private void show(View window) {
        // Keeps a second showAtLocation from running on a popup that is already shown.
        if (!mRecordPop.isShowing()) {
            mRecordPop.showAtLocation(window, Gravity.CENTER, 0, 0);
        }
    }
}
