package com.ixrovo.aidemedical.v7.ui.widget.recyler;

import android.util.SparseArray;
import android.view.ViewGroup;

import com.ixrovo.aidemedical.v7.entities.fee.BaseItemInfo;

import java.util.List;

/**
 * 按 view type 管理列表行代理。数据项的 view type 取自 BaseItemInfo.getItemType()，
 * 再由注册在该 type 上的代理创建和绑定 ViewHolder。
 */
public class DelegateManager<T> {

    private SparseArray<IItemViewDelegate<T, ? extends BaseViewHolder>> mDelegates = new SparseArray<>();

    /**
     * Registers delegate for viewType. A later call with the same viewType replaces the earlier
     * delegate.
     */
    public DelegateManager<T> addDelegate(int viewType, IItemViewDelegate<T, ? extends BaseViewHolder> delegate) {
        mDelegates.put(viewType, delegate);
        return this;
    }

    /**
     * The view type an item carries. Only BaseItemInfo items carry one; any other item throws,
     * because no delegate could be chosen for it.
     */
    public int getItemViewType(T item) {
        if (item instanceof BaseItemInfo) {
            return ((BaseItemInfo) item).getItemType();
        }
        throw new IllegalArgumentException("No view type for item: " + item);
    }

    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getDelegate(viewType).onCreateItemViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseViewHolder holder, List<T> datas, int position) {
        IItemViewDelegate<T, BaseViewHolder> delegate =
                (IItemViewDelegate<T, BaseViewHolder>) getDelegate(getItemViewType(datas.get(position)));
        delegate.onBindItemViewHolder(holder, datas, position);
    }

    /**
     * Throws when nothing is registered for viewType, naming the type so the missing
     * registration is easy to find.
     */
    private IItemViewDelegate<T, ? extends BaseViewHolder> getDelegate(int viewType) {
        IItemViewDelegate<T, ? extends BaseViewHolder> delegate = mDelegates.get(viewType);
        if (delegate == null) {
            throw new IllegalArgumentException("No delegate registered for view type " + viewType);
        }
        return delegate;
    }
}
