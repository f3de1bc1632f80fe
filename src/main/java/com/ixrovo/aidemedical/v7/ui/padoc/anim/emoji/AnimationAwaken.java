/*
 * Plays the awaken expression as a single non-looping Lottie clip on a shared view. Only the
 * duration stage is enabled. A play request stops the view, stores the caller's callback and loads
 * the asset. When the clip ends, the base class sets the status to idle and calls playEnd.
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

public class AnimationAwaken extends AnimationBase implements AnimationProcess {
    public AnimationAwaken(Context context, LottieAnimationView animationView) {
        super(context, animationView);
        setAnimationType(EmojiType.EMOJI_TYPE_AWAKEN);
    }

    @Override
    protected void setAnimationMask() {
        // With mask value 2, hasTypeMask(TYPE_ANIMATION_END) gives 2 & 4 = 0, so no end stage
        // follows the duration stage.
        mAnimationMask = TYPE_ANIMATION_DUR;
    }

    @Override
    protected void preAnimation() {

    }

    @Override
    protected void durationAnimation() {
        loadComposition("awaken.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition lottieComposition) {
                mDurationLottieComposition = lottieComposition;
                // Not looped, so the clip finishes on its own and reaches the duration listener's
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
        // Outside the duration stage the request is only logged, and the stored callback is kept.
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
