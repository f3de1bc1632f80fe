/*
 * Provides a fixed placeholder row for the fee list, inflated from view_fee_empty_item_doctor. The
 * row carries no per-item data, so creation does all the work and binding changes nothing; the
 * same view looks identical at every position.
 */
package com.ixrovo.aidemedical.v7.ui.itemview.fee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.fee.BaseItemInfo;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;

import java.util.List;

/**
 * 空项代理对象
 */
public class EmptyItemDelegate implements IItemViewDelegate<BaseItemInfo, EmptyItemDelegate.ViewHolder> {
    private Context mContext;

    public EmptyItemDelegate(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_fee_empty_item_doctor, null));
    }

    /**
     * Left empty because the placeholder's content comes entirely from its layout, whatever datas
     * or index hold.
     */
    @Override
    public void onBindItemViewHolder(ViewHolder viewHolder, List<BaseItemInfo> datas, int index) {

    }

    /**
     * Holds only the inflated root and its text view; no click handling is attached to this row.
     */
    public class ViewHolder extends BaseViewHolder {
        private TextView mDesc;

        public ViewHolder(View rootView) {
            super(rootView);

            mDesc = ViewUtil.findView(rootView, R.id.fee_doctor_desc);
        }
    }
}
