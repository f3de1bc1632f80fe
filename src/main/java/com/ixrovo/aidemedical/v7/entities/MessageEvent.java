package com.ixrovo.aidemedical.v7.entities;

import java.util.List;

/**
 * 从本地库读出一批消息后通知界面：首屏加载或加载更多（更早的历史）。
 */
public class MessageEvent<T> {

    /*true 为下拉加载的更早消息*/
    public boolean loadMore;
    /*本批消息，可能为 null*/
    public List<T> messageList;

    /**
     * Raw on purpose: callers chain the setters straight into a typed listener.
     */
    @SuppressWarnings("rawtypes")
    public static MessageEvent create() {
        return new MessageEvent();
    }

    public MessageEvent<T> setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
        return this;
    }

    public MessageEvent<T> setMessageList(List<T> messageList) {
        this.messageList = messageList;
        return this;
    }
}
