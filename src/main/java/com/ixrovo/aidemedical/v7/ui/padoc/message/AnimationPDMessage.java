/*
 * Wraps an EmojiType as the message data and reports empty text; no msgId is passed, so the
 * single-argument PDMessage constructor decides it.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.message;

import com.ixrovo.aidemedical.v7.ui.padoc.PDMessage;
import com.ixrovo.aidemedical.v7.ui.padoc.anim.EmojiType;

/**
 * 只播放一个表情动画、不播报文字的消息。
 */
public class AnimationPDMessage extends PDMessage<EmojiType> {

    public AnimationPDMessage(EmojiType emojiType) {
        super(emojiType);
    }

    /**
     * 没有要播报的文字
     */
    @Override
    public String message() {
        return "";
    }
}
