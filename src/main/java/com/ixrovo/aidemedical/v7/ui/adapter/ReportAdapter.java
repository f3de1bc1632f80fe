/*
 * RecyclerView adapter for health reports that hands view creation, binding and view-type lookup
 * to one CurrencyDelegateManager holding three report delegates. setReportDatas converts API
 * report models into item infos and replaces the contents of datas, which every adapter callback
 * reads. The manager takes each row's type from the item itself, and that type is then looked up
 * among the three delegates registered in addDelegate.
 */
package com.ixrovo.aidemedical.v7.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrovo.aidemedical.v7.entities.recycler.CurrencyDelegateManager;
import com.ixrovo.aidemedical.v7.entities.recycler.ICurrencyItemInfo;
import com.ixrovo.aidemedical.v7.entities.recycler.report.ReportsItemTypes;
import com.ixrovo.aidemedical.v7.model.DignosisInfoModel;
import com.ixrovo.aidemedical.v7.ui.itemview.reportdelegate.GeneReportDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.reportdelegate.PhyReprotDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.reportdelegate.UserUploadReportDelegate;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private List<ICurrencyItemInfo> datas;
    /**
     * This is initialized as a field, so it already exists when the constructor calls addDelegate.
     */
    private CurrencyDelegateManager delegateManager = new CurrencyDelegateManager<>();

    public ReportAdapter(Context context) {
        addDelegate(delegateManager, context);
        datas = new ArrayList<>();
    }

    private void addDelegate(CurrencyDelegateManager currencyDelegateManager, Context context) {
        // addDelegate returns the manager, which lets the three registrations chain.
        currencyDelegateManager.addDelegate(ReportsItemTypes.userUploadDelegateType.getType(), new UserUploadReportDelegate(context))
                .addDelegate(ReportsItemTypes.phyReportDelegateType.getType(), new PhyReprotDelegate(context))
                .addDelegate(ReportsItemTypes.geneReportDelegateType.getType(), new GeneReportDelegate(context));
    }

    public void setReportDatas(List<DignosisInfoModel.Api_HEALTHRECORD_CommonReport> reportDatas) {
        // The list is replaced only when both the input and its converted form are non-empty. In
        // every other case, including null input, it is cleared and the view refreshed, so passing
        // null empties the list.
        if (reportDatas != null && reportDatas.size() > 0) {
            List<ICurrencyItemInfo> tempReportDatas = ListUtil.convert2ItemInfoDatas(reportDatas);
            if (tempReportDatas != null && tempReportDatas.size() > 0) {
                datas.clear();
                datas.addAll(tempReportDatas);
                notifyDataSetChanged();
                return;
            }
        }

        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the item, not the position, and onCreateViewHolder receives it back
        // to pick the delegate that builds the row.
        return delegateManager.getItemViewType(datas.get(position));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegateManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        delegateManager.onBindViewHolder(holder, datas, position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
