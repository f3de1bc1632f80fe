package com.ixrovo.aidemedical.v7.interf.evaluation;

import com.ixrovo.aidemedical.v7.ui.itemview.delegate.EvaluationDelegate;

/**
 * 聊天列表中的评价卡片。
 */
public interface EvaluationDelegateIf {

    /**
     * 按卡片的当前状态刷新这一行
     */
    void updateUI(EvaluationDelegate.ViewHolder viewHolder);
}
