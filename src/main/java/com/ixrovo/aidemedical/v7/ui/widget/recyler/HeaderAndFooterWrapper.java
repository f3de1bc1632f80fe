package com.ixrovo.aidemedical.v7.ui.widget.recyler;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView 适配器：数据行交给 DelegateManager 按 view type 绘制，
 * 可在数据前后加入头部和尾部 View。
 * 列表对象由调用方传入并持有，本类不复制它，调用方改动后需自行 notify。
 */
public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Header and footer view types start here, far from the types delegates register (for
     * example -9999, 1-4, 1001-2002), so the two never clash.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;

    /**
     * Keyed by view type. Each added view gets a new key, so a recycled holder is never handed
     * a type that now belongs to a different view. SparseArray keeps keys ascending, which is
     * also the order the views were added in.
     */
    private SparseArray<View> mHeaderViews = new SparseArray<>();
    private SparseArray<View> mFootViews = new SparseArray<>();
    private int mNextHeaderType = BASE_ITEM_TYPE_HEADER;
    private int mNextFooterType = BASE_ITEM_TYPE_FOOTER;

    private List<T> mDatas;
    private DelegateManager<T> mDelegateManager;

    public HeaderAndFooterWrapper(List<T> datas) {
        mDatas = datas;
    }

    public void setDelegateManager(DelegateManager<T> delegateManager) {
        mDelegateManager = delegateManager;
    }

    /**
     * The list passed to the constructor, the same object.
     */
    public List<T> getDatas() {
        return mDatas;
    }

    public void addHeaderView(View view) {
        mHeaderViews.put(mNextHeaderType++, view);
        notifyDataSetChanged();
    }

    public void removeHeaderView(View view) {
        int index = mHeaderViews.indexOfValue(view);
        if (index >= 0) {
            mHeaderViews.removeAt(index);
            notifyDataSetChanged();
        }
    }

    public void addFootView(View view) {
        mFootViews.put(mNextFooterType++, view);
        notifyDataSetChanged();
    }

    public void removeFooterView(View view) {
        int index = mFootViews.indexOfValue(view);
        if (index >= 0) {
            mFootViews.removeAt(index);
            notifyDataSetChanged();
        }
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    public int getFootersCount() {
        return mFootViews.size();
    }

    private int getRealItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    private boolean isHeaderPosition(int position) {
        return position < getHeadersCount();
    }

    private boolean isFooterPosition(int position) {
        return position >= getHeadersCount() + getRealItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return mHeaderViews.keyAt(position);
        }
        if (isFooterPosition(position)) {
            return mFootViews.keyAt(position - getHeadersCount() - getRealItemCount());
        }
        return mDelegateManager.getItemViewType(mDatas.get(position - getHeadersCount()));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View header = mHeaderViews.get(viewType);
        if (header != null) {
            return new BaseViewHolder(header);
        }
        View footer = mFootViews.get(viewType);
        if (footer != null) {
            return new BaseViewHolder(footer);
        }
        return mDelegateManager.onCreateViewHolder(parent, viewType);
    }

    /**
     * Headers and footers are shown as added and need no binding. A data row is bound with its
     * index in the data list, not its adapter position.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            return;
        }
        mDelegateManager.onBindViewHolder(holder, mDatas, position - getHeadersCount());
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + getRealItemCount() + getFootersCount();
    }
}
