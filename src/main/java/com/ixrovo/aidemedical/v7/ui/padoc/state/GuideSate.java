package com.ixrovo.aidemedical.v7.ui.padoc.state;

/**
 * PA医生问诊状态：引导用户描述病情。进入时只通知医生状态变化（ChatState 的默认处理）。
 */
public class GuideSate extends ChatState {

    public GuideSate(@Status int stateCode, ChatStateManager chatStateManager) {
        super(stateCode, chatStateManager);
    }
}
