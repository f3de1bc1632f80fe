package com.ixrovo.aidemedical.v7.ui.padoc.message;

import com.ixrovo.aidemedical.v7.ui.padoc.PDMessage;

import io.reactivex.subjects.PublishSubject;

/**
 * 大白待播报消息的队列：消息按到达顺序排队，队首播报完后取出。
 */
public interface ChatMessageManager {

    /**
     * 收到一条消息，排到队尾
     */
    void onPaddingMessage(PDMessage message);

    /**
     * 队首消息，队列为空时为 null
     */
    PDMessage peekMessage();

    /**
     * 取出队首消息，队列为空时为 null
     */
    PDMessage pollMessage();

    /**
     * 每收到一条消息发出一次，播放方据此开始处理队列
     */
    PublishSubject<Boolean> obtainPublishSubject();
}
