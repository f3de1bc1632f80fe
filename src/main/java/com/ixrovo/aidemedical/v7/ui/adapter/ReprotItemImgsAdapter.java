/*
 * RecyclerView adapter for the images of a user-uploaded report. It turns image strings into item
 * infos through ListUtil and draws each one with a single delegate. The constructor and setDatas
 * both fill itemInfos, which the count, type and bind callbacks read.
 */
package com.ixrovo.aidemedical.v7.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrovo.aidemedical.v7.entities.recycler.CurrencyDelegateManager;
import com.ixrovo.aidemedical.v7.entities.recycler.report.UserUploadReportImgsItemInfo;
import com.ixrovo.aidemedical.v7.ui.itemview.reportdelegate.UserUploadReportImgsDelegate;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class ReprotItemImgsAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private CurrencyDelegateManager currencyDelegateManager;
    private List<UserUploadReportImgsItemInfo> itemInfos;
    private Context context;

    public ReprotItemImgsAdapter(Context context, List<String> imgs) {
        this.context = context;
        if (imgs != null) {
            // A null list gives an empty ArrayList. Otherwise the list returned by the conversion
            // is used directly, and setDatas later clears and refills it in place.
            this.itemInfos = ListUtil.convert2ImgsItemInfo(imgs);
        } else {
            this.itemInfos = new ArrayList<>();
        }

        initDelegateManager();
    }

    private void initDelegateManager() {
        currencyDelegateManager = new CurrencyDelegateManager<>();
        // Only type 100 is registered, so the type that getItemViewType reads from every item is
        // looked up against this one delegate.
        currencyDelegateManager.addDelegate(100, new UserUploadReportImgsDelegate(this.context));
    }

    public void setDatas(List<String> imgs) {
        List<UserUploadReportImgsItemInfo> newItemInfos = ListUtil.convert2ImgsItemInfo(imgs);
        // An empty or null conversion result clears the images, while a non-empty one replaces
        // them; both branches refresh the whole list.
        if (newItemInfos != null && newItemInfos.size() > 0) {
            itemInfos.clear();
            itemInfos.addAll(newItemInfos);
            notifyDataSetChanged();
        } else {
            itemInfos.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return currencyDelegateManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        currencyDelegateManager.onBindViewHolder(holder, itemInfos, position);
    }

    @Override
    public int getItemViewType(int position) {
        return currencyDelegateManager.getItemViewType(itemInfos.get(position));
    }

    @Override
    public int getItemCount() {
        return itemInfos.size();
    }
}
