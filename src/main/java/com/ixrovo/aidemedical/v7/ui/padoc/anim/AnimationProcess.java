/*
 * Implemented by each emoji animation that AnimationManager drives through one shared view.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.anim;

/**
 * 一种表情动画：播放、取消，是否正在播放。
 */
public interface AnimationProcess {

    void playAnimation(IAnimationPlayStatus apc);

    void cancelAnimation(IAnimationPlayStatus apc);

    boolean isAnimating();
}
