package com.ixrovo.aidemedical.v7.ui.widget.recyler;

import android.view.ViewGroup;

import java.util.List;

/**
 * 一种列表行的代理：创建该行的 ViewHolder，并把数据绑定上去。
 * 由 DelegateManager 按 view type 注册和调用。
 */
public interface IItemViewDelegate<T, VH extends BaseViewHolder> {

    VH onCreateItemViewHolder(ViewGroup parent);

    /**
     * @param datas    the whole data list of the adapter (headers and footers not included)
     * @param position index of the row in datas
     */
    void onBindItemViewHolder(VH holder, List<T> datas, int position);
}
