package com.ixrovo.aidemedical.v7.ui.padoc.state;

/**
 * PA医生问诊状态：问诊结束。进入时只通知医生状态变化（ChatState 的默认处理）。
 */
public class ConsultingFinishSate extends ChatState {

    public ConsultingFinishSate(@Status int stateCode, ChatStateManager chatStateManager) {
        super(stateCode, chatStateManager);
    }
}
