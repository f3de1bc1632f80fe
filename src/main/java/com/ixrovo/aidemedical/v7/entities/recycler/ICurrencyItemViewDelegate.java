package com.ixrovo.aidemedical.v7.entities.recycler;

import android.view.ViewGroup;

import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;

import java.util.List;

/**
 * 通用列表中一种数据项的代理：创建 ViewHolder 并绑定数据。
 */
public interface ICurrencyItemViewDelegate<T, VH extends BaseViewHolder> {

    VH onCreateItemViewHolder(ViewGroup parent);

    /**
     * @param datas    the adapter's whole item list
     * @param position index of the item to bind in datas
     */
    void onBindItemViewHolder(VH holder, List<T> datas, int position);
}
