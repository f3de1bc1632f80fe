package com.ixrovo.aidemedical.v7.interf;

/**
 * 页面（view）一侧的基本接口，presenter 通过它提示、结束页面和通知请求完成。
 */
public interface BaseViewIf {

    void showToast(String msg);

    /**
     * 结束当前页面
     */
    void finishView();

    /**
     * 一个请求已完成
     *
     * @param requestType 请求类型，如 BaseEvaluationModel.REQUEST_TYPE_SUBMIT_COMMENT
     */
    void onRequestReceived(int requestType);
}
