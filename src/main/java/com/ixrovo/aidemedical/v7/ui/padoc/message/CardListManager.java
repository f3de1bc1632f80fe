/*
 * Wraps one CardListData and at most one change listener; of() returns a new manager on each call,
 * not a shared one.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.message;

import com.ixrovo.aidemedical.v7.ui.padoc.PDMessage;

/**
 * 管理大白页面的卡片列表：加入卡片后通知界面刷新。同一条消息的卡片只加入一次。
 */
public class CardListManager {

    private CardListData mCardListData = new CardListData();
    private CardListChangeListener mCardListChangeListener;

    public static CardListManager of() {
        return new CardListManager();
    }

    public CardListManager setCardListChangeListener(CardListChangeListener listener) {
        mCardListChangeListener = listener;
        return this;
    }

    public CardListData obtainCardListData() {
        return mCardListData;
    }

    /**
     * 加入一张卡片；这条消息的卡片已存在时不加入
     */
    public void addCardMessage(PDMessage message) {
        // Checked before adding, so a card already present, such as one restored from history and
        // then received live, fires no change.
        if (mCardListData.contains(message)) {
            return;
        }
        mCardListData.add(message);
        // The listener is optional and is called once after each card actually added.
        if (mCardListChangeListener != null) {
            mCardListChangeListener.onCardListChange();
        }
    }

    public interface CardListChangeListener {
        void onCardListChange();
    }
}
