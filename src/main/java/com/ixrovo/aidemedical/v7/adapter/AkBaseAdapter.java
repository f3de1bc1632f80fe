/*
 * Keeps a list adapter's rows in one mutable list that getCount, getItem and getItemId read
 * directly, so a subclass only builds each row's view, using mInflater.
 */
package com.ixrovo.aidemedical.v7.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：数据在 mData 中（getData() 返回同一个列表，可直接增删），子类只写 getView。
 */
public abstract class AkBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Callers who change this list through getData() must call notifyDataSetChanged themselves; no
     * method here does it.
     */
    protected List<T> mData = new ArrayList<>();

    public AkBaseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public List<T> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the row position, so a row's id changes when rows before it are added or
        // removed.
        return position;
    }
}
