/*
 * Plays the speak expression in all three stages: a one-shot intro, a looping middle clip and a
 * one-shot outro. A play request stops the view, stores the callback and loads the intro. The end
 * of the intro starts the middle clip, and loading that clip calls playStart. The outro follows
 * only once the looping middle clip reports its end, and the outro's own end calls playEnd.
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

public class AnimationSpeak extends AnimationBase implements AnimationProcess {
    public AnimationSpeak(Context context, LottieAnimationView animationView) {
        super(context, animationView);
        setAnimationType(EmojiType.EMOJI_TYPE_SPEAK);
    }

    @Override
    protected void setAnimationMask() {
        // Mask 1 | 2 | 4 = 7, so every stage is enabled and the end of the duration stage moves on
        // to the outro.
        mAnimationMask = TYPE_ANIMATION_PRE | TYPE_ANIMATION_DUR | TYPE_ANIMATION_END;
    }

    @Override
    protected void preAnimation() {
        loadComposition("speakblink-pre.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition lottieComposition) {
                mPreLottieComposition = lottieComposition;
                Logger.d("load pre animation");
                playPreAnimation(mPreLottieComposition);
            }
        });
    }

    @Override
    protected void durationAnimation() {
        loadComposition("speakblink-middle.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition lottieComposition) {
                mDurationLottieComposition = lottieComposition;
                Logger.d("load dur animation");
                // Passing true loops the middle clip, so it does not end on its own.
                playDurationAnimation(true, mDurationLottieComposition);
                // Called right after the middle clip is started, so the caller hears of the start
                // only after the intro has finished.
                if (null != mAnimationPlayStatus)
                    mAnimationPlayStatus.playStart();
            }
        });
    }

    @Override
    protected void endAnimation() {
        loadComposition("speakblink-end.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition lottieComposition) {
                mEndLottieComposition = lottieComposition;
                Logger.d("load end animation");
                playEndAnimation(mEndLottieComposition);
            }
        });
    }

    @Override
    public void playAnimation(IAnimationPlayStatus apc) {
        if (mAnimationView.isAnimating()) {
            mAnimationView.cancelAnimation();
        }
        setAnimationPlayStatus(apc);
        // Starts with the intro; the base pre listener then loads the middle clip.
        preAnimation();
    }

    @Override
    public void cancelAnimation(IAnimationPlayStatus apc) {
        // There is no status check here: the callback is replaced and the view is cancelled in any
        // state.
        setAnimationPlayStatus(apc);
        mAnimationView.cancelAnimation();
    }

    @Override
    public boolean isAnimating() {
        return getPlayStatus() != PlayStatus.ANIMATION_PLAY_IDLE;
    }
}
