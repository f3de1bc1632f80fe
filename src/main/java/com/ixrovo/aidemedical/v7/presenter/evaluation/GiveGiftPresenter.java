/*
 * Connects a gift-giving fragment to a GiveGiftModel. Gift list reads (name, value, icon URL,
 * selection), the pay-gift request, the card result and comment submission are passed to the
 * model. The model is built with this presenter, so it can call back for the input text, the
 * loading view and the evaluation listener. Input text is kept here, trimmed, and replaced by the
 * model's hint when it is empty.
 */
package com.ixrovo.aidemedical.v7.presenter.evaluation;

import android.content.Context;
import android.text.TextUtils;

import com.ixrovo.aidemedical.v7.entities.evaluation.EvaluateCardResult;
import com.ixrovo.aidemedical.v7.interf.BaseViewIf;
import com.ixrovo.aidemedical.v7.interf.evaluation.GiveGiftFragmentIf;
import com.ixrovo.aidemedical.v7.interf.evaluation.GiveGiftPresenterIf;
import com.ixrovo.aidemedical.v7.model.evaluation.GiveGiftModel;
import com.ixrovo.aidemedical.v7.presenter.BasePresenter;

public class GiveGiftPresenter extends BasePresenter implements GiveGiftPresenterIf {

    private GiveGiftFragmentIf mView;
    private GiveGiftModel mModel;
    /**
     * Stays null until setInputText runs; getInputText then falls back to the hint.
     */
    private String mInputText;
    /**
     * Stored per instance, so each GiveGiftPresenter needs its own setOnEvaluationListener call.
     */
    private EvaluationPresenter.OnEvaluationListener mOnEvaluationListener;

    public GiveGiftPresenter(Context context, GiveGiftFragmentIf view) {
        // Passing this lets the model reach getInputText, the loading methods and the listener
        // through GiveGiftPresenterIf.
        mModel = new GiveGiftModel(context, this);
        mView = view;
    }

    public String getHint() {
        return mModel.getHint();
    }

    public void acquirePayGift() {
        mModel.acquirePayGift();
    }

    public void submitComment() {
        mModel.submitComment();
    }

    public void setInputText(String inputText) {
        // Whitespace-only input becomes "" and later yields the hint. A null argument throws
        // NullPointerException.
        mInputText = inputText.trim();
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

    public String getIconUrl(int position) {
        // The position indexes the model's gifts; getGiftSize gives the count to iterate up to.
        return mModel.getIconUrl(position);
    }

    public boolean hasCardResult() {
        return mModel.hasCardResult();
    }

    public void setCardResult(EvaluateCardResult cardResult) {
        mModel.setCardResult(cardResult);
    }

    public void setSelected(int position) {
        mModel.setSelected(position);
    }

    public int getGiftSize() {
        return mModel.getGiftSize();
    }

    public String getName(int position) {
        return mModel.getName(position);
    }

    public String getValue(int position) {
        return mModel.getValue(position);
    }

    public boolean isSelected(int position) {
        return mModel.isSelected(position);
    }

    @Override
    public String getInputText() {
        // TextUtils.isEmpty covers both null and "". For example, "  " trimmed to "" returns
        // getHint() instead of an empty comment.
        if (!TextUtils.isEmpty(mInputText)) {
            return mInputText;
        } else {
            return mModel.getHint();
        }
    }
}
