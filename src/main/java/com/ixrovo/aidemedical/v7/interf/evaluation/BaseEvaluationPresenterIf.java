/*
 * Declares what an evaluation tab's presenter offers its model: loading and toast feedback,
 * request completion, closing the dialog, the listener told of a successful submit, and a get/set
 * pair for the evaluation card result.
 */
package com.ixrovo.aidemedical.v7.interf.evaluation;

import com.ixrovo.aidemedical.v7.entities.evaluation.EvaluateCardResult;
import com.ixrovo.aidemedical.v7.presenter.evaluation.EvaluationPresenter;

/**
 * 评价页签（分享、送心意、感谢、不满意）的 presenter，供评价 model 调用。
 */
public interface BaseEvaluationPresenterIf {

    void showLoadingView();

    void dismissLoadingView();

    void showToast(String msg);

    /**
     * 一个请求已完成
     */
    void onRequestReceived(int requestType);

    /**
     * 结束页面（关闭评价弹框）
     */
    void finishView();

    /**
     * 评价提交成功后通知的监听
     */
    EvaluationPresenter.OnEvaluationListener getOnEvaluationListener();

    void setOnEvaluationListener(EvaluationPresenter.OnEvaluationListener onEvaluationListener);

    /** Whether the evaluation card has reached this page already. */
    boolean hasCardResult();

    void setCardResult(EvaluateCardResult cardResult);
}
