/*
 * Queues messages for playback and signals each arrival on a PublishSubject; consumers peek and
 * poll the same queue. Any card in a RobotPDMessage is added to the card manager before queuing,
 * so the card list updates as soon as the message arrives.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.message;

import com.ixrovo.aidemedical.v7.ui.padoc.PDMessage;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import io.reactivex.subjects.PublishSubject;

/**
 * 待播报消息的队列。收到的机器人/医生消息中的卡片（通用卡片、图片、转诊卡片）同时加入卡片列表。
 */
public class MessageManagerImpl implements ChatMessageManager {

    /**
     * ConcurrentLinkedQueue lets offer, peek and poll come from different threads without extra
     * locking.
     */
    private final Queue<PDMessage> mMessageQueue = new ConcurrentLinkedQueue<>();
    /**
     * PublishSubject sends only to current subscribers, so a signal emitted before anyone
     * subscribes is not replayed, though the message stays queued.
     */
    private final PublishSubject<Boolean> mPublishSubject = PublishSubject.create();
    private CardListManager mCardListManager;

    public MessageManagerImpl withCardListManager(CardListManager cardListManager) {
        mCardListManager = cardListManager;
        return this;
    }

    @Override
    public void onPaddingMessage(PDMessage message) {
        if (message instanceof RobotPDMessage && mCardListManager != null) {
            PDMessage cardMessage = ((RobotPDMessage) message).obtainCardMessage();
            if (cardMessage != null) {
                mCardListManager.addCardMessage(cardMessage);
            }
        }
        mMessageQueue.offer(message);
        // Emitted after offer, so a subscriber reacting to the signal finds the message already in
        // the queue.
        mPublishSubject.onNext(true);
    }

    @Override
    public PDMessage peekMessage() {
        return mMessageQueue.peek();
    }

    @Override
    public PDMessage pollMessage() {
        return mMessageQueue.poll();
    }

    @Override
    public PublishSubject<Boolean> obtainPublishSubject() {
        return mPublishSubject;
    }
}
