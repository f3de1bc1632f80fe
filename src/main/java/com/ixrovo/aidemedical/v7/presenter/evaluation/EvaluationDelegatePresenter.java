/*
 * Backs an evaluation delegate row. It keeps an EvaluationDelegateModel holding one EvaluationCard
 * and exposes that model's tab list to the row by position. getEvaluateStatus either rebuilds tab
 * status from the card's cached result and refreshes the row at once, or hands the request to the
 * model. The model is built with this presenter, so it can later call updateUI with the same view
 * holder. setEvaluationCard must run before getEvaluateStatus or getConsultOrderId, since both
 * read the card from the model.
 */
package com.ixrovo.aidemedical.v7.presenter.evaluation;

import android.content.Context;

import com.ixrovo.aidemedical.v7.entities.evaluation.EvaluateResult;
import com.ixrovo.aidemedical.v7.entities.evaluation.EvaluationCard;
import com.ixrovo.aidemedical.v7.entities.evaluation.Tab;
import com.ixrovo.aidemedical.v7.interf.evaluation.EvaluationDelegateIf;
import com.ixrovo.aidemedical.v7.interf.evaluation.EvaluationDelegatePresenterIf;
import com.ixrovo.aidemedical.v7.model.evaluation.EvaluationDelegateModel;
import com.ixrovo.aidemedical.v7.ui.itemview.delegate.EvaluationDelegate;

public class EvaluationDelegatePresenter implements EvaluationDelegatePresenterIf {
    private EvaluationDelegateIf mView;
    private EvaluationDelegateModel mModel;

    public EvaluationDelegatePresenter(Context context, EvaluationDelegateIf view) {
        mModel = new EvaluationDelegateModel(context, this);
        mView = view;
    }

    private boolean hasCardStatusResult() {
        return mModel.getEvaluationCard().hasCardStatusResult();
    }

    public void setEvaluationCard(EvaluationCard evaluationCard) {
        mModel.setEvaluationCard(evaluationCard);
    }

    public long getConsultOrderId() {
        return mModel.getEvaluationCard().consultOrderId;
    }

    // Uses the cached card status when present, otherwise requests it
    public void getEvaluateStatus(EvaluationDelegate.ViewHolder viewHolder) {
        if (hasCardStatusResult()) {
            // Tab status is rebuilt before the redraw, so updateUI shows the cached result rather
            // than stale tabs.
            mModel.setTabStatus();
            mView.updateUI(viewHolder);
        } else {
            mModel.getEvaluateStatus(viewHolder);
        }
    }

    public void setEvaluateResult(EvaluateResult result) {
        mModel.setEvaluateResult(result);
    }

    public int getTabSize() {
        return mModel.getTabList().size();
    }

    public String getName(int position) {
        // Each tab getter casts an element of the model's tab list to Tab. The position must lie
        // between 0 and getTabSize() - 1, or the list lookup throws.
        return ((Tab) mModel.getTabList().get(position)).name;
    }

    public int getIconResId(int position) {
        return ((Tab) mModel.getTabList().get(position)).iconResId;
    }

    public int getCheckMarkResId(int position) {
        return ((Tab) mModel.getTabList().get(position)).checkMarkResId;
    }

    public boolean hasCommitted(int position) {
        return ((Tab) mModel.getTabList().get(position)).hasCommitted;
    }

    @Override
    public void updateUI(EvaluationDelegate.ViewHolder viewHolder) {
        mView.updateUI(viewHolder);
    }
}
