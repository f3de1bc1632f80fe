/*
 * Lets the model hand a card row's view holder back to the presenter so the row can be refreshed.
 */
package com.ixrovo.aidemedical.v7.interf.evaluation;

import com.ixrovo.aidemedical.v7.ui.itemview.delegate.EvaluationDelegate;

/**
 * 评价卡片的 presenter，卡片状态查询完成后由 model 调用。
 */
public interface EvaluationDelegatePresenterIf {

    void updateUI(EvaluationDelegate.ViewHolder viewHolder);
}
