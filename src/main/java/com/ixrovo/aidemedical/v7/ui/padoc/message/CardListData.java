/*
 * Holds two lists of card messages: every card in arrival order, and the image cards alone. Both
 * getters return the live lists, so callers see later additions. Adding and the duplicate check
 * are package-private and used by CardListManager.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.message;

import com.ixrovo.aidemedical.v7.ui.padoc.PDMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 大白页面卡片区的数据：所有卡片消息，以及其中的图片（点击图片时按此列表浏览）。
 */
public class CardListData {

    private List<PDMessage> mCardMsgList = new ArrayList<>();
    private List<PDMessage> recImgs = new ArrayList<>();

    public List<PDMessage> getmCardMsgList() {
        return mCardMsgList;
    }

    public List<PDMessage> getRecImgs() {
        return recImgs;
    }

    /**
     * 加入一张卡片，图片同时记入图片列表
     */
    void add(PDMessage message) {
        mCardMsgList.add(message);
        // An image card ends up in both lists; other card types go only into the full list.
        if (message instanceof PaDocImgMessage) {
            recImgs.add(message);
        }
    }

    /**
     * 是否已有这条消息（按大于 0 的 msgId 判断）的卡片
     */
    boolean contains(PDMessage message) {
        // Messages without a positive id are never treated as duplicates, so each one is added
        // again; others are found by a linear scan.
        if (message.getMsgId() <= 0) {
            return false;
        }
        for (PDMessage card : mCardMsgList) {
            if (card.getMsgId() == message.getMsgId()) {
                return true;
            }
        }
        return false;
    }
}
