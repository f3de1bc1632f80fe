/*
 * One stage of the message filter chain, with one overload for a received message and one for a
 * consultation context.
 */
package com.ixrovo.aidemedical.v7.model;

import com.ixrovo.aidemedical.v7.entities.consulting.SimpleContext;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;

/**
 * 会话消息过滤器：每条收到的消息和每次会话上下文都依次交给 MessageFilterChain 里的过滤器。
 */
public interface MessageFilter {

    void filterMessage(RobotProtocol robotProtocol);

    void filterMessage(SimpleContext simpleContext);
}
