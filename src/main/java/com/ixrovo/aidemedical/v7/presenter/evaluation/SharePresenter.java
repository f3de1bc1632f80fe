/*
 * Connects a share fragment to a ShareModel. The model supplies two position-indexed lists: share
 * destinations (icon and name) and selectable content (text and selection state). share,
 * submitComment and setCardResult pass straight to the model. The model is built with this
 * presenter, so it can call back for loading, the view and the evaluation listener.
 */
package com.ixrovo.aidemedical.v7.presenter.evaluation;

import android.content.Context;

import com.ixrovo.aidemedical.v7.entities.evaluation.EvaluateCardResult;
import com.ixrovo.aidemedical.v7.interf.BaseViewIf;
import com.ixrovo.aidemedical.v7.interf.evaluation.ShareFragmentIf;
import com.ixrovo.aidemedical.v7.interf.evaluation.SharePresenterIf;
import com.ixrovo.aidemedical.v7.model.evaluation.ShareModel;
import com.ixrovo.aidemedical.v7.presenter.BasePresenter;

public class SharePresenter extends BasePresenter implements SharePresenterIf {
    private ShareFragmentIf mView;
    private ShareModel mModel;
    /**
     * Stored per instance, unlike EvaluationPresenter's static listener, so each SharePresenter
     * must be given its own.
     */
    private EvaluationPresenter.OnEvaluationListener mOnEvaluationListener;

    public SharePresenter(Context context, ShareFragmentIf view) {
        // Handing this to the model lets it show and dismiss loading through the fragment and
        // reach the listener.
        mModel = new ShareModel(context, this);
        mView = view;
    }

    public boolean hasCardResult() {
        return mModel.hasCardResult();
    }

    public void share(int type) {
        // The type value is passed on unchanged; ShareModel decides what it selects.
        mModel.share(type);
    }

    public void submitComment() {
        mModel.submitComment();
    }

    public void setCardResult(EvaluateCardResult cardResult) {
        mModel.setCardResult(cardResult);
    }

    public int getDestinationSize() {
        // Bound for the destination getters below; content uses getContentSize instead.
        return mModel.getDestinationSize();
    }

    public int getDestinationIconResId(int position) {
        return mModel.getDestinationIconResId(position);
    }

    public String getDestinationName(int position) {
        return mModel.getDestinationName(position);
    }

    public void setSelected(int position) {
        mModel.setSelected(position);
    }

    public int getContentSize() {
        // Bound for getContent and isSelected positions.
        return mModel.getContentSize();
    }

    public String getContent(int position) {
        return mModel.getContent(position);
    }

    public boolean isSelected(int position) {
        return mModel.isSelected(position);
    }

    @Override
    public void setOnEvaluationListener(EvaluationPresenter.OnEvaluationListener onEvaluationListener) {
        mOnEvaluationListener = onEvaluationListener;
    }

    @Override
    public EvaluationPresenter.OnEvaluationListener getOnEvaluationListener() {
        return mOnEvaluationListener;
    }

    @Override
    public void showLoadingView() {
        mView.showLoadingView();
    }

    @Override
    public void dismissLoadingView() {
        mView.dismissLoadingView();
    }

    @Override
    public BaseViewIf getView() {
        return mView;
    }
}
