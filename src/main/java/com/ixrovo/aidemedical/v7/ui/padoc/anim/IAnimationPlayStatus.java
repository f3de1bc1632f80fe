package com.ixrovo.aidemedical.v7.ui.padoc.anim;

/**
 * 表情动画的播放进度。
 */
public interface IAnimationPlayStatus {

    /**
     * 动画的主体部分开始播放。
     */
    void playStart();

    /**
     * 动画播放完（或被取消）。
     */
    void playEnd();
}
