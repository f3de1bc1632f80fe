/*
 * Declares what the evaluation dialog exposes: refreshing its tabs, a loading indicator, the
 * evaluation listener and dismissal.
 */
package com.ixrovo.aidemedical.v7.interf.evaluation;

import com.ixrovo.aidemedical.v7.presenter.evaluation.EvaluationPresenter;

/**
 * 评价弹框。
 */
public interface EvaluationDialogIf {

    /**
     * 评价卡片数据到达后刷新页签和各页
     */
    void updateUI();

    void showLoadingView();

    void dismissLoadingView();

    EvaluationPresenter.OnEvaluationListener getOnEvaluationListener();

    /**
     * 关闭弹框
     */
    void dismissDialog();
}
