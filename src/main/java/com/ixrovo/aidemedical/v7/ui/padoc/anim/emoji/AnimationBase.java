/*
 * Runs an emoji animation on a shared LottieAnimationView in up to three stages (pre, duration and
 * end), chained through animator listeners. A subclass enables stages with a bit mask. It loads
 * each asset through loadComposition and passes it to the matching play method, which attaches
 * that stage's listener. When the pre stage ends, its listener starts the duration stage. When the
 * duration stage ends, its listener starts the end stage if that bit is set; otherwise it goes
 * idle and calls playEnd, as the end listener also does.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.anim.emoji;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.content.Context;
import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.ixrovo.aidemedical.v7.ui.padoc.anim.EmojiType;
import com.ixrovo.aidemedical.v7.ui.padoc.anim.IAnimationPlayStatus;
import com.ixrovo.aidemedical.v7.utils.Logger;

public abstract class  AnimationBase {
    public enum PlayStatus {
        ANIMATION_PLAY_IDLE,//空闲
        ANIMATION_PRE_PLAYING,//开头动画播放中
        ANIMATION_DUR_PLAYING,//动画动画播放中
        ANIMATION_END_PLAYING//结束动画播放中
    }

    /**
     * Set to idle in the constructor and changed afterwards only by the listeners below.
     */
    private PlayStatus mPlayStatus;
    /**
     * Values for lottieStatus; an int field defaults to 0, so a new instance starts ready to load.
     */
    protected static final int LOTTIE_TYPE_READY = 0;
    protected static final int LOTTIE_TYPE_LOADING = 1;
    /**
     * Stage bits 1, 2 and 4 are combined with | into mAnimationMask; for example, 1 | 2 | 4 = 7
     * enables all three stages.
     */
    protected static final int TYPE_ANIMATION_PRE = 1;
    protected static final int TYPE_ANIMATION_DUR = 1 << 1;
    protected static final int TYPE_ANIMATION_END = 1 << 2;

    protected IAnimationPlayStatus mAnimationPlayStatus;
    protected int lottieStatus;//正在加载中的Lottie动画
    protected int mAnimationMask;
    protected Context mContext;
    protected LottieAnimationView mAnimationView;
    protected LottieComposition mPreLottieComposition;
    protected LottieComposition mDurationLottieComposition;
    protected LottieComposition mEndLottieComposition;
    private EmojiType mEmojiType;

    public AnimationBase(Context context, LottieAnimationView animationView) {
        mContext = context;
        mAnimationView = animationView;
        mPlayStatus = PlayStatus.ANIMATION_PLAY_IDLE;
        // Called from the base constructor, so an override runs before the subclass constructor
        // body and can rely only on base-class state.
        setAnimationMask();
    }

    public PlayStatus getPlayStatus() {
        return mPlayStatus;
    }

    protected void setAnimationPlayStatus(IAnimationPlayStatus apc) {
        mAnimationPlayStatus = apc;
    }

    protected void setAnimationType(EmojiType emojiType) {
        mEmojiType = emojiType;
    }

    protected abstract void setAnimationMask();

    protected abstract void preAnimation();

    protected abstract void durationAnimation();

    protected abstract void endAnimation();

    private AnimatorListener preAnimationListener = new AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            mPlayStatus = PlayStatus.ANIMATION_PRE_PLAYING;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // The status moves to duration before the duration asset is loaded, so isAnimating
            // stays true during that load.
            mPlayStatus = PlayStatus.ANIMATION_DUR_PLAYING;
            Logger.d("wyg","mAnimationPlayStatus:"+mAnimationPlayStatus);
            // Clears the listeners on the animator that reported the end, so this stage's listener
            // is not called again when the next stage, which adds its own, finishes.
            animator.removeAllListeners();
            durationAnimation();
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };
    private AnimatorListener durAnimationListener = new AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            mPlayStatus = PlayStatus.ANIMATION_DUR_PLAYING;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            Logger.d("wyg","mAnimationPlayStatus:"+mAnimationPlayStatus+" "+hasTypeMask(TYPE_ANIMATION_DUR));
            animator.removeAllListeners();
            // With mask 7, 7 & 4 = 4 and the end stage is loaded; with mask 2, 2 & 4 = 0 and the
            // play finishes here.
            if (hasTypeMask(TYPE_ANIMATION_END)) {
                mPlayStatus = PlayStatus.ANIMATION_END_PLAYING;
                endAnimation();
            } else {
                mPlayStatus = PlayStatus.ANIMATION_PLAY_IDLE;
                if (null != mAnimationPlayStatus) {
                    mAnimationPlayStatus.playEnd();
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };
    private AnimatorListener endAnimationListener = new AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            mPlayStatus = PlayStatus.ANIMATION_END_PLAYING;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            animator.removeAllListeners();
            Logger.d("wyg","mAnimationPlayStatus:"+mAnimationPlayStatus);
            mPlayStatus = PlayStatus.ANIMATION_PLAY_IDLE;
            if (null != mAnimationPlayStatus) {
                mAnimationPlayStatus.playEnd();
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * Adds the listener before setting the composition and starting playback, so the start
     * callback is received. loop(true) makes the clip repeat. Nothing happens if the view or
     * context is null.
     */
    protected void animationPlay(LottieComposition composition, boolean isRepeat, AnimatorListener animatorListener) {
        if (null != mAnimationView && null != mContext) {
            mAnimationView.addAnimatorListener(animatorListener);
            mAnimationView.setComposition(composition);
            mAnimationView.loop(isRepeat);
            mAnimationView.playAnimation();
        }
    }

    /**
     * True only when every bit of typeMask is set: with mask 2, hasTypeMask(2) is true and
     * hasTypeMask(4) is false.
     */
    protected boolean hasTypeMask(int typeMask) {
        return (mAnimationMask & typeMask) == typeMask;
    }

    /**
     * Each play method skips silently when the composition is null or its stage bit is absent; no
     * listener is attached and the status does not change.
     */
    protected void playPreAnimation(LottieComposition lottieComposition) {
        if (null != lottieComposition && hasTypeMask(TYPE_ANIMATION_PRE)) {
            animationPlay(lottieComposition, false, preAnimationListener);
        }
    }

    protected void playDurationAnimation(boolean isRepeat, LottieComposition lottieComposition) {
        Logger.d("wyg","mAnimationPlayStatus:"+mAnimationPlayStatus+" "+hasTypeMask(TYPE_ANIMATION_DUR));
        if (null != lottieComposition && hasTypeMask(TYPE_ANIMATION_DUR)) {
            animationPlay(lottieComposition, isRepeat, durAnimationListener);
        }
    }

    protected void playEndAnimation(LottieComposition lottieComposition) {
        if (null != lottieComposition && hasTypeMask(TYPE_ANIMATION_END)) {
            animationPlay(lottieComposition, false, endAnimationListener);
        }
    }

    protected void loadComposition(String lottieName, final OnCompositionLoadedListener listener) {
        // Ignores empty names and any request made while another load is pending; a dropped
        // request never gets its callback.
        if (!TextUtils.isEmpty(lottieName) && lottieStatus != LOTTIE_TYPE_LOADING) {
            lottieStatus = LOTTIE_TYPE_LOADING;
            LottieComposition.Factory.fromAssetFileName(mContext, lottieName, new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition lottieComposition) {
                    // The caller's listener runs before the status returns to ready, so a load
                    // requested from inside that listener is dropped.
                    listener.onCompositionLoaded(lottieComposition);
                    lottieStatus = LOTTIE_TYPE_READY;
                }
            });
        }
    }
}
