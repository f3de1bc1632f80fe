/*
 * Plays the frown expression as one non-looping Lottie clip on a shared view, using only the
 * duration stage. A play request stops the view if it is running, stores the callback and loads
 * the asset. The base class plays the clip once it is loaded; at its end it resets the status to
 * idle and calls playEnd.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.anim.emoji;

import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.ixrovo.aidemedical.v7.ui.padoc.anim.AnimationProcess;
import com.ixrovo.aidemedical.v7.ui.padoc.anim.EmojiType;
import com.ixrovo.aidemedical.v7.ui.padoc.anim.IAnimationPlayStatus;
import com.ixrovo.aidemedical.v7.utils.Logger;

public class AnimationFrown extends AnimationBase implements AnimationProcess {
    public AnimationFrown(Context context, LottieAnimationView animationView) {
        super(context, animationView);
        setAnimationType(EmojiType.EMOJI_TYPE_FROWN);
    }

    @Override
    protected void setAnimationMask() {
        // Value 2 alone, so hasTypeMask(TYPE_ANIMATION_END) is 2 & 4 = 0 and no end stage is
        // loaded.
        mAnimationMask = TYPE_ANIMATION_DUR;
    }

    @Override
    protected void preAnimation() {

    }

    @Override
    protected void durationAnimation() {
        loadComposition("frown.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition lottieComposition) {
                mDurationLottieComposition = lottieComposition;
                Logger.d("load dur animation");
                // Passing false disables looping, so the clip ends by itself.
                playDurationAnimation(false, mDurationLottieComposition);
            }
        });
    }

    @Override
    protected void endAnimation() {

    }

    @Override
    public void playAnimation(IAnimationPlayStatus apc) {
        if (mAnimationView.isAnimating()) {
            mAnimationView.cancelAnimation();
        }
        setAnimationPlayStatus(apc);
        durationAnimation();
    }

    @Override
    public void cancelAnimation(IAnimationPlayStatus apc) {
        // Cancelling takes effect only mid-duration; in any other state the request is logged and
        // the old callback stays.
        if (getPlayStatus() == PlayStatus.ANIMATION_DUR_PLAYING) {
            setAnimationPlayStatus(apc);
            mAnimationView.cancelAnimation();
        } else {
            Logger.d("the play status is not duration");
        }
    }

    @Override
    public boolean isAnimating() {
        return getPlayStatus() != PlayStatus.ANIMATION_PLAY_IDLE;
    }
}
