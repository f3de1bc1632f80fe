/*
 * Plays the nod expression as a single non-looping Lottie clip on a shared view, with only the
 * duration stage enabled. A play request stops the view, records the caller's callback and loads
 * the asset. The base class plays the clip once it is loaded, and when the clip ends it sets idle
 * and calls playEnd.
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

public class AnimationNod extends AnimationBase implements AnimationProcess {
    public AnimationNod(Context context, LottieAnimationView animationView) {
        super(context, animationView);
        setAnimationType(EmojiType.EMOJI_TYPE_NOD);
    }

    @Override
    protected void setAnimationMask() {
        // Mask 2 only: the end check 2 & 4 = 0 fails, so the play finishes after the duration
        // stage.
        mAnimationMask = TYPE_ANIMATION_DUR;
    }

    @Override
    protected void preAnimation() {

    }

    @Override
    protected void durationAnimation() {
        loadComposition("nod.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition lottieComposition) {
                mDurationLottieComposition = lottieComposition;
                Logger.d("load dur animation");
                // Not looped, so the clip ends on its own and triggers the end callback.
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
        // Only a running duration stage can be cancelled; otherwise the request is logged and
        // ignored.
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
