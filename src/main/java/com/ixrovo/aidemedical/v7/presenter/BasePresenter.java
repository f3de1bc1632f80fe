package com.ixrovo.aidemedical.v7.presenter;

import com.ixrovo.aidemedical.v7.interf.BaseViewIf;

/**
 * Common superclass of the evaluation page presenters (share, gift, estimate): the toast, closing
 * the page and the end of a request go to the view given by {@link #getView()}.
 */
public abstract class BasePresenter {

    /**
     * 当前页面
     */
    public abstract BaseViewIf getView();

    public void showToast(String msg) {
        getView().showToast(msg);
    }

    public void finishView() {
        getView().finishView();
    }

    public void onRequestReceived(int requestType) {
        getView().onRequestReceived(requestType);
    }
}
