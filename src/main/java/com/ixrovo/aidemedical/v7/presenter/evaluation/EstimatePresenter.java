/*
 * Sits between an estimate fragment and an EstimateModel, passing selection, text-view,
 * card-result, refund and comment calls straight to the model. The model is built with this
 * presenter, so through the EstimatePresenterIf methods it can read the chosen type and input
 * text, show or hide loading on the fragment, and reach the evaluation listener. The type and the
 * trimmed input text are held here, not in the model. Until setType and setInputText run, getType
 * returns 0 and getInputText returns the hint.
 */
package com.ixrovo.aidemedical.v7.presenter.evaluation;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.entities.evaluation.EvaluateCardResult;
import com.ixrovo.aidemedical.v7.interf.BaseViewIf;
import com.ixrovo.aidemedical.v7.interf.evaluation.EstimateFragmentIf;
import com.ixrovo.aidemedical.v7.interf.evaluation.EstimatePresenterIf;
import com.ixrovo.aidemedical.v7.model.evaluation.EstimateModel;
import com.ixrovo.aidemedical.v7.presenter.BasePresenter;

public class EstimatePresenter extends BasePresenter implements EstimatePresenterIf {
    private static final String TAG = EstimatePresenter.class.getSimpleName();

    private EstimateFragmentIf mView;
    private EstimateModel mModel;

    /**
     * Evaluation type, 0 until setType is called; isShowRefund compares it against
     * EstimateModel.TYPE_DISSATISFACTION.
     */
    private int mType = 0;
    /**
     * Trimmed user text; it stays null until setInputText runs, and getInputText treats null like
     * an empty string.
     */
    private String mInputText;

    private EvaluationPresenter.OnEvaluationListener mOnEvaluationListener;

    public EstimatePresenter(Context context, EstimateFragmentIf view) {
        // The model receives this presenter so it can call back into getType, getInputText, the
        // loading methods and the listener.
        mModel = new EstimateModel(context, this);
        mView = view;
    }


    // Refund is only offered for type 1
    public boolean isShowRefund() {
        // The model's refund flag is consulted only when the type matches, because &&
        // short-circuits.
        return mType == EstimateModel.TYPE_DISSATISFACTION && mModel.isShowRefund();
    }

    public String getRefundText() {
        return mModel.getRefundText();
    }

    public void refund() {
        mModel.refund();
    }

    public void submitComment() {
        mModel.submitComment();
    }

    public boolean hasCardResult() {
        return mModel.hasCardResult();
    }

    public void setCardResult(EvaluateCardResult cardResult) {
        mModel.setCardResult(cardResult);
    }

    public void setInputText(String inputText) {
        // Trimming turns input made only of spaces into an empty string, which getInputText then
        // replaces with the hint. A null argument throws NullPointerException.
        mInputText = inputText.trim();
    }

    public String getHint() {
        return mModel.getHint();
    }

    public String getCommittedText() {
        return mModel.getCommittedText();
    }

    public TextView getTextView(int position) {
        return mModel.getTextView(position);
    }

    public void setType(int type) {
        mType = type;
    }

    public void setSelected(int position, boolean isSelected) {
        mModel.setSelected(position, isSelected);
    }

    public void setTextView(int position, TextView tvEstimateItem) {
        mModel.setTextView(position, tvEstimateItem);
    }

    public int getTextListSize() {
        return mModel.getTextListSize();
    }

    public boolean isSelected(int position) {
        return mModel.isSelected(position);
    }

    public String getContent(int position) {
        return mModel.getContent(position);
    }

    public boolean hasCommitted() {
        return mModel.hasCommitted();
    }

    @Override
    public int getType() {
        return mType;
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

    @Override
    public String getInputText() {
        // TextUtils.isEmpty is true for both null and "". So text never set, or "   " trimmed to
        // "", returns the model's hint instead.
        if (!TextUtils.isEmpty(mInputText)) {
            return mInputText;
        } else {
            return mModel.getHint();
        }
    }

    @Override
    public EvaluationPresenter.OnEvaluationListener getOnEvaluationListener() {
        return mOnEvaluationListener;
    }

    @Override
    public void setOnEvaluationListener(EvaluationPresenter.OnEvaluationListener onEvaluationListener) {
        // Stored per instance, unlike the static listener kept by EvaluationPresenter.
        mOnEvaluationListener = onEvaluationListener;
    }
}
