/*
 * Drives the evaluation dialog through an EvaluationModel. Tab names, icons, indicators, per-tab
 * view holders, selection and the evaluation card request all pass to the model. The model is
 * built with this presenter and calls back through it for loading and UI refresh. The default tab,
 * the consult order id and the evaluation listener are static, so every instance shares them. The
 * default tab is read only in the constructor, so setDefaultItem must run before the presenter is
 * created.
 */
package com.ixrovo.aidemedical.v7.presenter.evaluation;

import android.content.Context;

import com.ixrovo.aidemedical.v7.entities.evaluation.EvaluateCardResult;
import com.ixrovo.aidemedical.v7.entities.evaluation.EvaluateResult;
import com.ixrovo.aidemedical.v7.interf.evaluation.EvaluationDialogIf;
import com.ixrovo.aidemedical.v7.interf.evaluation.EvaluationPresenterIf;
import com.ixrovo.aidemedical.v7.model.evaluation.BaseEvaluationModel;
import com.ixrovo.aidemedical.v7.model.evaluation.EvaluationModel;
import com.ixrovo.aidemedical.v7.ui.pop.EvaluationDialog;

public class EvaluationPresenter implements EvaluationPresenterIf {

    private EvaluationDialogIf mView;
    private EvaluationModel mModel;

    /**
     * Tab selected at construction unless setDefaultItem has replaced it.
     */
    public static final int DEFAULT_ITEM = 2;
    /**
     * Static, so a value from setDefaultItem stays for every later presenter until it is changed
     * again.
     */
    private static int mDefaultItem = DEFAULT_ITEM;

    /**
     * Shared by all instances. It is 0 until setConsultOrderId runs, since a static long defaults
     * to 0.
     */
    private static long mConsultOrderId;
    /**
     * Static, so each call to setOnEvaluationListener replaces the listener for all instances.
     * getOnEvaluationListener returns the last one set, or null if none was set.
     */
    private static OnEvaluationListener mOnEvaluationListener;

    public EvaluationPresenter(Context context, EvaluationDialogIf view) {
        mModel = new EvaluationModel(context, this);
        mView = view;
        // Selects a tab immediately so the dialog opens with one chosen; with no setDefaultItem
        // call, tab 2 is selected.
        setSelected(mDefaultItem);
    }

    public boolean hasCommitted(int position) {
        return mModel.hasCommitted(position);
    }

    public static void setOnEvaluationListener(OnEvaluationListener onEvaluationListener) {
        mOnEvaluationListener = onEvaluationListener;
    }

    public OnEvaluationListener getOnEvaluationListener() {
        return mOnEvaluationListener;
    }

    public static void setDefaultItem(int defaultItem) {
        mDefaultItem = defaultItem;
    }

    // Also shares the order id with every evaluation model
    public static void setConsultOrderId(long consultOrderId) {
        mConsultOrderId = consultOrderId;
        // The copy kept here is what getConsultOrderId returns.
        BaseEvaluationModel.setConsultOrderId(mConsultOrderId);
    }

    public boolean hasCardResult() {
        return mModel.hasCardResult();
    }

    public EvaluateCardResult getCardResult() {
        return mModel.getCardResult();
    }

    public void acquireEvaluateCard() {
        mModel.acquireEvaluateCard();
    }

    public void setViewHolder(int position, EvaluationDialog.ViewHolder viewHolder) {
        mModel.setViewHolder(position, viewHolder);
    }

    public EvaluationDialog.ViewHolder getViewHolder(int position) {
        return mModel.getViewHolder(position);
    }

    public int getDefaultItem() {
        return mDefaultItem;
    }

    public void setSelected(int position) {
        mModel.setSelected(position);
    }

    public int getTabSize() {
        return mModel.getTabSize();
    }

    public int getIconResId(int position) {
        return mModel.getIconResId(position);
    }

    public String getName(int position) {
        return mModel.getName(position);
    }

    public boolean isShowIndicator(int position) {
        return mModel.isShowIndicator(position);
    }

    @Override
    public void updateUI() {
        mView.updateUI();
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
    public long getConsultOrderId() {
        // Reads the static field, so every instance returns the id from the most recent
        // setConsultOrderId call.
        return mConsultOrderId;
    }

    /**
     * Callback that receives the EvaluateResult. The estimate, gift and share presenters each
     * store their own reference of this type.
     */
    public interface OnEvaluationListener {
        void onEvaluateResultReceived(EvaluateResult evaluateResult);
    }
}
