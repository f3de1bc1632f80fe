/*
 * Keeps an ordered, duplicate-free list of message filters and passes each incoming robot message
 * through all of them in the order they were added.
 */
package com.ixrovo.aidemedical.v7.model.impl;

import com.ixrovo.aidemedical.v7.entities.consulting.SimpleContextResp;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.model.MessageFilter;

import java.util.ArrayList;
import java.util.List;

public class MessageFilterChain {
    List<MessageFilter> mMessageFilters = new ArrayList<>();

    public MessageFilterChain addMessageFilter(MessageFilter messageFilter) {
        // contains relies on equals, so a filter equal to one already present is ignored.
        // Returning this lets calls be chained.
        if (!mMessageFilters.contains(messageFilter)) {
            mMessageFilters.add(messageFilter);
        }

        return this;
    }

    public MessageFilterChain removeMessageFilter(MessageFilter messageFilter) {
        if (mMessageFilters.contains(messageFilter)) {
            mMessageFilters.remove(messageFilter);
        }

        return this;
    }

    public void filterMessage(RobotProtocol robotProtocol) {
        for (MessageFilter messageFilter : mMessageFilters) {
            messageFilter.filterMessage(robotProtocol);
        }
    }

    /**
     * Holds the chain's monitor while iterating. Does nothing when the response or its
     * simpleContext is null, and hands each filter only the inner simpleContext.
     */
    public synchronized void filterMessage(SimpleContextResp simpleContextResp) {
        if (simpleContextResp != null && simpleContextResp.simpleContext != null) {
            for (MessageFilter messageFilter : mMessageFilters) {
                messageFilter.filterMessage(simpleContextResp.simpleContext);
            }
        }
    }

    public void clearAll() {
        mMessageFilters.clear();
    }
}
