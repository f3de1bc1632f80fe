/*
 * Plays enter and exit animations loaded from animation resources on any view and passes their
 * start and end to a small callback interface. Both static helpers log and return early when the
 * view or context is null. Each replaces any animation already on the view and attaches the new
 * one with setAnimation, so it plays on the view's next draw. Only the exit helper changes
 * visibility, setting the view to GONE once its animation ends.
 */
package com.ixrovo.aidemedical.v7.ui.widget.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ixrovo.aidemedical.v7.utils.Logger;

public class AnimationLayout {


    public static void layoutInAnimation(Context context, View container, int animationId, final AnimationListener animationListener){
        if (container == null || context == null){
            Logger.e("the container or context is null");
            return;
        }
        // The listener may be null; each forwarding callback checks for it.
        Animation animation_in = AnimationUtils.loadAnimation(context, animationId);
        animation_in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (animationListener != null){
                    animationListener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animationListener != null){
                    animationListener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Clearing first cancels any animation still running, so the new one takes over from its
        // first frame.
        container.clearAnimation();
        container.setAnimation(animation_in);
    }

    public static void layoutOutAnimation(Context context, final View container, int animationId, final AnimationListener animationListener){
        if (container == null || context == null){
            Logger.e("the container or context is null");
            return;
        }
        // A view that is already INVISIBLE or GONE is not animated, so no callbacks fire for it.
        if (container.getVisibility() != View.VISIBLE){
            Logger.e("layout not visible, not need animation");
            return;
        }

        Animation animation_out = AnimationUtils.loadAnimation(context,animationId);
        animation_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (animationListener != null){
                    animationListener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding waits for the last frame, so the view stays visible while it animates
                // out.
                container.setVisibility(View.GONE);
                if (animationListener != null){
                    animationListener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        container.clearAnimation();
        container.setAnimation(animation_out);
    }

    /**
     * Callback for the helpers above; passing null instead skips both calls.
     */
    public  interface AnimationListener{
        /***动画开始时调用**/
        void onAnimationStart();

        /***动画结束时调用**/
        void onAnimationEnd();
    }
}
