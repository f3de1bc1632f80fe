/*
 * Adds nothing to ChatState, so entering it runs only the base transfer.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.state;

/**
 * PA医生问诊状态：无状态（尚未开始或已离开）。进入时只通知医生状态变化（ChatState 的默认处理）。
 */
public class NoneSate extends ChatState {

    public NoneSate(@Status int stateCode, ChatStateManager chatStateManager) {
        super(stateCode, chatStateManager);
    }
}
