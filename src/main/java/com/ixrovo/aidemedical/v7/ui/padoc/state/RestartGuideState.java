package com.ixrovo.aidemedical.v7.ui.padoc.state;

/**
 * PA医生问诊状态：重新开始引导。进入时只通知医生状态变化（ChatState 的默认处理）。
 */
public class RestartGuideState extends ChatState {

    public RestartGuideState(@Status int stateCode, ChatStateManager chatStateManager) {
        super(stateCode, chatStateManager);
    }
}
