/*
 * Plays the doubt expression as one non-looping Lottie clip on a shared view, using only the
 * duration stage. A play request stops the view, saves the callback and loads the asset. Once the
 * clip has played to its end, the base class returns to idle and calls playEnd.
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

public class AnimationDoubt extends AnimationBase implements AnimationProcess {
    public AnimationDoubt(Context context, LottieAnimationView animationView) {
        super(context, animationView);
        setAnimationType(EmojiType.EMOJI_TYPE_DOUBT);
    }

    @Override
    protected void setAnimationMask() {
        // Only bit 2 is set, so 2 & 4 = 0 for the end bit and the duration stage finishes straight
        // to idle.
        mAnimationMask = TYPE_ANIMATION_DUR;
    }

    @Override
    protected void preAnimation() {

    }

    @Override
    protected void durationAnimation() {
        loadComposition("doubt.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition lottieComposition) {
                mDurationLottieComposition = lottieComposition;
                // The false argument turns off looping, so the clip ends by itself and reaches the
                // end callback.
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
        // Cancelling takes effect only during the duration stage; in any other state it just logs.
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
