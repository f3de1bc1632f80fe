/*
 * Plays the over expression as a single non-looping Lottie clip on a shared view, using the
 * duration stage alone. A play request stops any running view animation, keeps the callback and
 * loads the asset. The base class plays the clip after loading, and at its end it goes idle and
 * calls playEnd.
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

public class AnimationOver extends AnimationBase implements AnimationProcess {
    public AnimationOver(Context context, LottieAnimationView animationView) {
        super(context, animationView);
        setAnimationType(EmojiType.EMOJI_TYPE_OVER);
    }

    @Override
    protected void setAnimationMask() {
        // Bit 2 alone, so the end-stage test 2 & 4 = 0 fails and the sequence stops after this
        // clip.
        mAnimationMask = TYPE_ANIMATION_DUR;
    }

    @Override
    protected void preAnimation() {

    }

    @Override
    protected void durationAnimation() {
        loadComposition("over.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition lottieComposition) {
                mDurationLottieComposition = lottieComposition;
                Logger.d("load dur animation");
                // Looping is off, so the clip finishes by itself and reaches the end callback.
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
        // Acts only during the duration stage; in any other state it logs and keeps the stored
        // callback.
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
