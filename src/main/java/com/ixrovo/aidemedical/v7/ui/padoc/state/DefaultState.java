/*
 * Adds no behaviour to ChatState, so entering it runs only the base transfer.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.state;

/**
 * PA医生问诊状态：未知的状态码。进入时只通知医生状态变化（ChatState 的默认处理）。
 */
public class DefaultState extends ChatState {

    public DefaultState(@Status int stateCode, ChatStateManager chatStateManager) {
        super(stateCode, chatStateManager);
    }
}
