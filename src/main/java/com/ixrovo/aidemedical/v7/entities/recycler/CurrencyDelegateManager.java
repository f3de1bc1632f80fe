package com.ixrovo.aidemedical.v7.entities.recycler;

import android.util.SparseArray;
import android.view.ViewGroup;

import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;

import java.util.List;

/**
 * 通用列表的代理管理：按数据项的 getType() 找到注册的代理，由它创建和绑定 ViewHolder。
 * 适配器把 getItemViewType / onCreateViewHolder / onBindViewHolder 直接转给本类。
 */
public class CurrencyDelegateManager<T extends ICurrencyItemInfo> {

    private SparseArray<ICurrencyItemViewDelegate> mDelegates = new SparseArray<>();

    /**
     * Registers delegate for type and returns this, so registrations can be chained. A later call
     * with the same type replaces the earlier delegate.
     */
    public CurrencyDelegateManager<T> addDelegate(int type, ICurrencyItemViewDelegate delegate) {
        mDelegates.put(type, delegate);
        return this;
    }

    public int getItemViewType(T item) {
        return item.getType();
    }

    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getDelegate(viewType).onCreateItemViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseViewHolder holder, List<T> datas, int position) {
        getDelegate(getItemViewType(datas.get(position))).onBindItemViewHolder(holder, datas, position);
    }

    /**
     * Throws when no delegate is registered for type, naming the type.
     */
    private ICurrencyItemViewDelegate getDelegate(int type) {
        ICurrencyItemViewDelegate delegate = mDelegates.get(type);
        if (delegate == null) {
            throw new IllegalArgumentException("No delegate registered for type " + type);
        }
        return delegate;
    }
}
