/*
 * Returns a new single-item ArrayList on each call, so callers can remove entries as they play
 * without affecting later calls; of() makes a new factory each time.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.message;

import com.ixrovo.aidemedical.v7.ui.padoc.PDMessage;
import com.ixrovo.aidemedical.v7.ui.padoc.anim.EmojiType;

import java.util.ArrayList;
import java.util.List;

/**
 * 给出大白在各场景下要播放的表情动画，按顺序播放。返回的列表可以修改（播放时逐个取出）。
 */
public class IAnimationTypeFactory {

    public static IAnimationTypeFactory of() {
        return new IAnimationTypeFactory();
    }

    /**
     * 播报消息时：说话动画，播报结束时取消
     */
    public List<EmojiType> ofTalkType(PDMessage message) {
        // message is not read; every talk gets the same single speak type.
        List<EmojiType> list = new ArrayList<>();
        list.add(EmojiType.EMOJI_TYPE_SPEAK);
        return list;
    }

    /**
     * 听完用户说话时：点头
     */
    public List<EmojiType> ofRecordType() {
        List<EmojiType> list = new ArrayList<>();
        list.add(EmojiType.EMOJI_TYPE_NOD);
        return list;
    }
}
