/*
 * Base for evaluation dialog tabs that links a tab to its dialog and presenter. hasInit is true
 * only after init, and updateUI, onViewCreated and the subclasses' click handlers check it. The
 * loading, dismiss and finish callbacks call the dialog directly and so need init to have run.
 * Binding always goes through the presenter's stored card, so a rebuilt view and a late card both
 * end in the same bindView.
 */
package com.ixrovo.aidemedical.v7.ui.fragment.evaluation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrovo.aidemedical.v7.BaseFragment;
import com.ixrovo.aidemedical.v7.entities.evaluation.EvaluateCardResult;
import com.ixrovo.aidemedical.v7.interf.BaseViewIf;
import com.ixrovo.aidemedical.v7.interf.evaluation.BaseEvaluationPresenterIf;
import com.ixrovo.aidemedical.v7.interf.evaluation.EvaluationDialogIf;
import com.ixrovo.aidemedical.v7.model.evaluation.BaseEvaluationModel;
import com.ixrovo.aidemedical.v7.utils.ToastUtil;

/**
 * 评价弹框的一个页签。视图建好后发本地广播 action_fragment_view_created，弹框收到后调用 init(弹框)
 * 建立 presenter，评价卡片到达后调用 updateUI(卡片)；页签切回来重建视图时，按已有数据重新绑定。
 */
public abstract class BaseEvaluationFragment extends BaseFragment implements BaseViewIf {

    private EvaluationDialogIf mDialog;
    private BaseEvaluationPresenterIf mBasePresenter;

    public boolean hasInit() {
        // The dialog is set only in init, together with the presenter, so a non-null dialog also
        // means the presenter exists.
        return mDialog != null;
    }

    /**
     * 由评价弹框调用：建立本页的 presenter，并交给它弹框的评价监听。
     */
    public void init(EvaluationDialogIf dialog) {
        mDialog = dialog;
        mBasePresenter = createPresenter();
        mBasePresenter.setOnEvaluationListener(dialog.getOnEvaluationListener());
    }

    /**
     * 卡片数据到达（可能多次调用）：第一次交给 presenter，之后只刷新视图。未 init 时不处理，
     * init 之后弹框会再调用一次。
     */
    public void updateUI(EvaluateCardResult cardResult) {
        if (!hasInit()) {
            return;
        }
        // Only the first card result is kept; later ones just rebind from the presenter's existing
        // data.
        if (!mBasePresenter.hasCardResult()) {
            mBasePresenter.setCardResult(cardResult);
        }
        // Without a view, before creation or after destruction, the card waits in the presenter
        // until onViewCreated binds it.
        if (getView() != null) {
            bindView(getView());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding here covers a view rebuilt when the user returns to this tab, using data the
        // presenter already holds.
        if (hasInit() && mBasePresenter.hasCardResult()) {
            bindView(view);
        }
        // Sent on every view creation, including before init, so the dialog can init this tab and
        // push the card.
        LocalBroadcastManager.getInstance(mContext)
                .sendBroadcast(new Intent(BaseEvaluationModel.ACTION_FRAGMENT_VIEW_CREATED));
    }

    protected EvaluationDialogIf getDialog() {
        return mDialog;
    }

    /**
     * 建立本页的 presenter（弹框的评价监听由 init 交给它）
     */
    protected abstract BaseEvaluationPresenterIf createPresenter();

    /**
     * 按 presenter 的数据绑定视图
     */
    protected abstract void bindView(View view);

    public void showLoadingView() {
        // Needs init to have run, since the dialog is null before it.
        mDialog.showLoadingView();
    }

    public void dismissLoadingView() {
        mDialog.dismissLoadingView();
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(mContext, msg);
    }

    /**
     * 提交成功：关闭评价弹框
     */
    @Override
    public void finishView() {
        mDialog.dismissDialog();
    }

    /**
     * Request notices need no reaction in this base tab.
     */
    @Override
    public void onRequestReceived(int requestType) {
    }
}
