/*
 * Renders an evaluation card row whose state lives in a per-holder EvaluationDelegatePresenter
 * rather than in the delegate. Tab views are inflated once when the holder is created. Binding
 * gives the presenter the row's card and asks it for status, passing the holder so the result can
 * be drawn on that row. updateUI redraws every tab from the presenter. A tab click opens the
 * dialog, and its result is stored in the presenter before the same redraw.
 */
package com.ixrovo.aidemedical.v7.ui.itemview.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.evaluation.EvaluateResult;
import com.ixrovo.aidemedical.v7.entities.item.REvaluationItemInfo;
import com.ixrovo.aidemedical.v7.interf.evaluation.EvaluationDelegateIf;
import com.ixrovo.aidemedical.v7.presenter.evaluation.EvaluationDelegatePresenter;
import com.ixrovo.aidemedical.v7.presenter.evaluation.EvaluationPresenter;
import com.ixrovo.aidemedical.v7.ui.pop.EvaluationDialog;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;
import com.ixrovo.aidemedical.v7.utils.ListUtil;

import java.util.List;

/**
 * 聊天中的评价卡片（消息 65005）：分享、送心意、感谢医生、不满意四项，已完成的带对勾。各项的状态
 * 来自卡片，卡片没有时向服务端查询（consultBrain.getEvaluateStatus）。点一项打开评价弹框的该页签，
 * 提交成功后这一项打上对勾。
 */
public class EvaluationDelegate implements IItemViewDelegate<REvaluationItemInfo, EvaluationDelegate.ViewHolder>,
        EvaluationDelegateIf {

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public EvaluationDelegate(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View view = mLayoutInflater.inflate(R.layout.robot_item_evaluation, parent, false);
        // Each holder gets its own presenter, with this delegate as the callback, so state is per
        // row holder rather than shared.
        ViewHolder holder = new ViewHolder(view, new EvaluationDelegatePresenter(mContext, this));
        ViewGroup tabs = (ViewGroup) view.findViewById(R.id.evaluation_tabs);
        // Tabs are added here once, not on bind; tabViews was sized from the same getTabSize, so
        // the indexes line up.
        for (int i = 0; i < holder.presenter.getTabSize(); i++) {
            View tab = mLayoutInflater.inflate(R.layout.item_evaluation_card_tab, tabs, false);
            tabs.addView(tab);
            holder.tabViews[i] = tab;
        }
        return holder;
    }

    @Override
    public void onBindItemViewHolder(ViewHolder holder, List<REvaluationItemInfo> datas, int position) {
        REvaluationItemInfo itemInfo = ListUtil.findByIndex(datas, position);
        holder.presenter.setEvaluationCard(itemInfo.evaluationCard);
        // Card is set first, then the status request is made with the holder, so the outcome can
        // be redrawn on this row.
        holder.presenter.getEvaluateStatus(holder);
    }

    @Override
    public void updateUI(final ViewHolder viewHolder) {
        final EvaluationDelegatePresenter presenter = viewHolder.presenter;
        for (int i = 0; i < presenter.getTabSize(); i++) {
            // Copied into a final local so each click listener keeps its own tab index.
            final int tab = i;
            View tabView = viewHolder.tabViews[i];
            ((ImageView) tabView.findViewById(R.id.evaluation_tab_icon)).setImageResource(presenter.getIconResId(i));
            ((TextView) tabView.findViewById(R.id.evaluation_tab_name)).setText(presenter.getName(i));
            ImageView checkMark = (ImageView) tabView.findViewById(R.id.evaluation_tab_check_mark);
            checkMark.setImageResource(presenter.getCheckMarkResId(i));
            // GONE rather than INVISIBLE, so an uncommitted tab takes no space for the mark.
            checkMark.setVisibility(presenter.hasCommitted(i) ? View.VISIBLE : View.GONE);
            // The listener is replaced on every redraw, so it always holds the current viewHolder
            // and index.
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openEvaluationDialog(viewHolder, tab);
                }
            });
        }
    }

    /**
     * 打开评价弹框的 tab 页签；提交成功后更新这张卡片。
     */
    private void openEvaluationDialog(final ViewHolder viewHolder, int tab) {
        final EvaluationDelegatePresenter presenter = viewHolder.presenter;
        EvaluationDialog dialog = new EvaluationDialog();
        dialog.init(new EvaluationPresenter.OnEvaluationListener() {
            @Override
            public void onEvaluateResultReceived(EvaluateResult evaluateResult) {
                // Result stored before the redraw so hasCommitted reflects it when the check marks
                // are set.
                presenter.setEvaluateResult(evaluateResult);
                updateUI(viewHolder);
            }
        }, tab, presenter.getConsultOrderId());
        // The cast requires mContext to be a FragmentActivity; the dialog is tagged with its
        // class's simple name.
        dialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), EvaluationDialog.class.getSimpleName());
    }

    /**
     * 一张评价卡片的行：四项的视图，以及这张卡片的 presenter。
     */
    public static class ViewHolder extends BaseViewHolder {
        final EvaluationDelegatePresenter presenter;
        /**
         * One view per tab, indexed like the presenter's tabs and filled in
         * onCreateItemViewHolder.
         */
        final View[] tabViews;

        ViewHolder(View itemView, EvaluationDelegatePresenter presenter) {
            super(itemView);
            this.presenter = presenter;
            this.tabViews = new View[presenter.getTabSize()];
        }
    }
}
