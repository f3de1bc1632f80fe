/*
 * Holds a FIFO of received RobotProtocol messages for each chat id, plus one observer per chat.
 * addPaddingMessage enqueues a message and then calls that chat's observer synchronously, and the
 * observer drains the queue with pollPaddingMessage or hasNextPaddingMessage. The
 * BeforeFirstDbLoaded variant enqueues without notifying, and notifyChangeIfHasNext later wakes
 * the observer only if something is waiting. None of the maps are synchronized, so callers must
 * stay on one thread.
 */
package com.ixrovo.aidemedical.v7.model.data;

import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 收到的消息在展示前按会话（chatId，即医生id）排队，由该会话的观察者（RobotIMObserver）逐条取出展示。
 * 调用都在主线程。
 */
public class MessageDataRepository {

    /**
     * 会话有新消息可取时被通知。
     */
    public interface Observer {
        void onMessageChange();
    }

    private static MessageDataRepository sInstance;

    /**
     * queue() creates these lists lazily and only clearQueueData removes them, so a missing entry
     * and an empty list both mean there is nothing to show.
     */
    private final Map<Long, LinkedList<RobotProtocol>> mQueues = new HashMap<>();
    /**
     * A chat has one observer: a second addObserver for the same id replaces the first, and a chat
     * with no observer gets no notification.
     */
    private final Map<Long, Observer> mObservers = new HashMap<>();
    /*每个会话最后入队的消息*/
    private final Map<Long, RobotProtocol> mLastMessages = new HashMap<>();

    private MessageDataRepository() {
    }

    public static synchronized MessageDataRepository getInstance() {
        if (sInstance == null) {
            sInstance = new MessageDataRepository();
        }
        return sInstance;
    }

    public void addObserver(long chatId, Observer observer) {
        mObservers.put(chatId, observer);
    }

    public void removeObserver(long chatId) {
        mObservers.remove(chatId);
    }

    /**
     * 入队并通知会话的观察者。
     */
    public void addPaddingMessage(long chatId, RobotProtocol robotProtocol) {
        addPaddingMessageBeforeFirstDbLoaded(chatId, robotProtocol);
        notifyObserver(chatId);
    }

    /**
     * 只入队，不通知：首次从数据库加载完成前收到的消息，加载完后由notifyChangeIfHasNext再通知。
     */
    public void addPaddingMessageBeforeFirstDbLoaded(long chatId, RobotProtocol robotProtocol) {
        queue(chatId).add(robotProtocol);
        // This entry survives polling, so peekLastMessage still returns the message until
        // clearQueueData.
        mLastMessages.put(chatId, robotProtocol);
    }

    /**
     * 取出最早入队的消息，没有时返回null。
     */
    public RobotProtocol pollPaddingMessage(long chatId) {
        LinkedList<RobotProtocol> queue = mQueues.get(chatId);
        return queue == null ? null : queue.poll();
    }

    /**
     * 会话的待展示队列本身（可从中移除），没有时返回null。
     */
    public LinkedList<RobotProtocol> peekPaddingMessageSnap(long chatId) {
        // Returns the map's own list, so removing from it changes what pollPaddingMessage and
        // hasNextPaddingMessage see next.
        return mQueues.get(chatId);
    }

    /**
     * 会话最后入队的一条消息（可能已取出），没有时返回null。
     */
    public RobotProtocol peekLastMessage(long chatId) {
        return mLastMessages.get(chatId);
    }

    public boolean hasNextPaddingMessage(long chatId) {
        LinkedList<RobotProtocol> queue = mQueues.get(chatId);
        return queue != null && !queue.isEmpty();
    }

    public void notifyChangeIfHasNext(long chatId) {
        if (hasNextPaddingMessage(chatId)) {
            notifyObserver(chatId);
        }
    }

    /**
     * 清空会话的待展示队列（如回退后，之前排队的消息作废）。
     */
    public void clearQueueData(long chatId) {
        // The observer stays registered, so messages added after clearing still notify it.
        mQueues.remove(chatId);
        mLastMessages.remove(chatId);
    }

    private LinkedList<RobotProtocol> queue(long chatId) {
        LinkedList<RobotProtocol> queue = mQueues.get(chatId);
        if (queue == null) {
            queue = new LinkedList<>();
            mQueues.put(chatId, queue);
        }
        return queue;
    }

    private void notifyObserver(long chatId) {
        Observer observer = mObservers.get(chatId);
        if (observer != null) {
            observer.onMessageChange();
        }
    }
}
