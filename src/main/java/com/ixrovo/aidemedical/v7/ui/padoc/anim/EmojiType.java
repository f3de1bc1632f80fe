package com.ixrovo.aidemedical.v7.ui.padoc.anim;

/**
 * PA医生（大白）的表情动画。
 */
public enum EmojiType {
    EMOJI_TYPE_SPEAK,   //说话
    EMOJI_TYPE_NOD,     //点头
    EMOJI_TYPE_OVER,    //结束
    EMOJI_TYPE_REGRET,  //遗憾
    EMOJI_TYPE_DOUBT,   //疑惑
    EMOJI_TYPE_FROWN,   //皱眉
    EMOJI_TYPE_AWAKEN   //醒来
}
