/*
 * Maps each emoji type to its animation object, all built on the one Lottie view, and tracks the
 * last one started in mCurrent. Playing a type replaces mCurrent and delegates to that object; the
 * named helpers are shortcuts for three of the types. Cancelling and onDestroy act only on
 * mCurrent, and onDestroy also clears it.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.anim;

import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;
import com.ixrovo.aidemedical.v7.ui.padoc.anim.emoji.AnimationAwaken;
import com.ixrovo.aidemedical.v7.ui.padoc.anim.emoji.AnimationDoubt;
import com.ixrovo.aidemedical.v7.ui.padoc.anim.emoji.AnimationFrown;
import com.ixrovo.aidemedical.v7.ui.padoc.anim.emoji.AnimationNod;
import com.ixrovo.aidemedical.v7.ui.padoc.anim.emoji.AnimationOver;
import com.ixrovo.aidemedical.v7.ui.padoc.anim.emoji.AnimationRegret;
import com.ixrovo.aidemedical.v7.ui.padoc.anim.emoji.AnimationSpeak;

import java.util.EnumMap;
import java.util.Map;

/**
 * PA医生的表情动画：每种表情一个动画，都画在同一个Lottie视图上，同一时间只播一种。
 */
public class AnimationManager {

    /**
     * EnumMap holding one animation for each of the seven EmojiType values, all filled in the
     * constructor.
     */
    private final Map<EmojiType, AnimationProcess> mAnimations = new EnumMap<>(EmojiType.class);
    private AnimationProcess mCurrent;

    public AnimationManager(Context context, LottieAnimationView animationView) {
        mAnimations.put(EmojiType.EMOJI_TYPE_SPEAK, new AnimationSpeak(context, animationView));
        mAnimations.put(EmojiType.EMOJI_TYPE_NOD, new AnimationNod(context, animationView));
        mAnimations.put(EmojiType.EMOJI_TYPE_OVER, new AnimationOver(context, animationView));
        mAnimations.put(EmojiType.EMOJI_TYPE_REGRET, new AnimationRegret(context, animationView));
        mAnimations.put(EmojiType.EMOJI_TYPE_DOUBT, new AnimationDoubt(context, animationView));
        mAnimations.put(EmojiType.EMOJI_TYPE_FROWN, new AnimationFrown(context, animationView));
        mAnimations.put(EmojiType.EMOJI_TYPE_AWAKEN, new AnimationAwaken(context, animationView));
    }

    public void playAnimation(EmojiType emojiType, IAnimationPlayStatus apc) {
        // mCurrent is overwritten without cancelling the previous animation first.
        mCurrent = mAnimations.get(emojiType);
        mCurrent.playAnimation(apc);
    }

    /**
     * 取消正在播放的动画；没有在播放的动画时直接告诉调用方播放结束。
     */
    public void cancelAnimation(IAnimationPlayStatus apc) {
        // Only a running current animation is cancelled; otherwise a non-null caller still gets
        // playEnd, so it is not left waiting for an end.
        if (mCurrent != null && mCurrent.isAnimating()) {
            mCurrent.cancelAnimation(apc);
        } else if (apc != null) {
            apc.playEnd();
        }
    }

    /**
     * 醒来（进入问诊时）。
     */
    public void awakenAnimation(IAnimationPlayStatus apc) {
        playAnimation(EmojiType.EMOJI_TYPE_AWAKEN, apc);
    }

    /**
     * 等待接诊：疑惑地等着。
     */
    public void waitAnimation(IAnimationPlayStatus apc) {
        playAnimation(EmojiType.EMOJI_TYPE_DOUBT, apc);
    }

    /**
     * 结束。
     */
    public void overAnimation(IAnimationPlayStatus apc) {
        playAnimation(EmojiType.EMOJI_TYPE_OVER, apc);
    }

    public void onDestroy() {
        if (mCurrent != null && mCurrent.isAnimating()) {
            // Null callback, so nobody is told the animation ended while the screen is torn down.
            mCurrent.cancelAnimation(null);
        }
        // Cleared so a later cancelAnimation goes straight to the playEnd branch.
        mCurrent = null;
    }
}
