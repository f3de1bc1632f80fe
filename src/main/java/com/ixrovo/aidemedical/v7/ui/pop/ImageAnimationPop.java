/*
 * Full-screen popup that slides a bitmap up into place, holds it for delayTime milliseconds,
 * slides it back down, and then dismisses itself. Both animators are built in init. Their start is
 * posted to the image view, and the enter animator's end listener schedules the exit animator. A
 * tap on the content starts the exit animation early, and the window closes only from the exit
 * animator's end listener. A window animation style also applies on top of these translations.
 */
package com.ixrovo.aidemedical.v7.ui.pop;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.utils.ScreenUtils;

/**
 *
 * 图片弹出动画弹窗
 *
 */

public class ImageAnimationPop extends PopupWindow {
    Bitmap bitmap;
    long delayTime;

    public ImageAnimationPop(Context contextA, Bitmap bmp, long time) {
        super(contextA);
        bitmap = bmp;
        delayTime = time;
        // Both fields are assigned before init because init reads them.
        init(contextA);
    }

    ImageView mIvImg;

    private void init(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_img_animation, null);

        mIvImg = (ImageView) contentView.findViewById(R.id.img_anim);
        mIvImg.setImageBitmap(bitmap);

        int height = ScreenUtils.getScreenHeight(context);
        // The integer division happens before the conversion to float: a height of 1921 and an
        // image height of 400 give 960 + 200 = 1160.
        float y = height / 2 + mIvImg.getHeight() / 2;
        // The enter animation runs from offset y up to the resting position 0; the exit animation
        // runs the reverse range. Each lasts 300 ms.
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mIvImg,
                "translationY", y, 0);
        objectAnimator.setDuration(300);
        final ObjectAnimator dismissAnimator = ObjectAnimator.ofFloat(mIvImg,
                "translationY", 0, y);
        dismissAnimator.setDuration(300);
        // Posting defers the listener setup and the start until the view's message queue runs
        // this, after the window is set up.
        mIvImg.post(new Runnable() {
            @Override
            public void run() {
                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The image holds for delayTime ms after sliding in. The total time on
                        // screen is about 300 + delayTime + 300 ms.
                        mIvImg.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissAnimator.start();
                            }
                        }, delayTime);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                dismissAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The window is dismissed only here, so it closes after the slide-out
                        // finishes, whether the slide-out started on a timer or on a tap.
                        dismiss();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                // The listeners are attached just before this start, inside the same posted
                // runnable.
                objectAnimator.start();
            }
        });

        // A tap on any part of the full-screen content starts the exit animation without waiting
        // for delayTime.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAnimator.start();
            }
        });
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(false);

        setBackgroundDrawable(new BitmapDrawable());
        // The window-level enter and exit style from R.style.pop_robot_img also applies on top of
        // the view translations.
        setAnimationStyle(R.style.pop_robot_img);
        update();
    }



}
