/*
 * Gives the evaluation model UI refresh, loading control and the consult order id being evaluated.
 */
package com.ixrovo.aidemedical.v7.interf.evaluation;

/**
 * 评价弹框的 presenter，供 EvaluationModel 调用。
 */
public interface EvaluationPresenterIf {

    void updateUI();

    void showLoadingView();

    void dismissLoadingView();

    /**
     * 评价的问诊订单id
     */
    long getConsultOrderId();
}
