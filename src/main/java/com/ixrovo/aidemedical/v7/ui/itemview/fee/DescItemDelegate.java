/*
 * Shows a single block of text inside the fee page list, using the view_fee_doctor_desc layout.
 * Binding reads the item's obtainData() value as a String and puts it into the one text view found
 * when the holder is created.
 */
package com.ixrovo.aidemedical.v7.ui.itemview.fee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.fee.BaseItemInfo;
import com.ixrovo.aidemedical.v7.ui.widget.fee.OnItemClickListener;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;

import java.util.List;

/**
 * 收费页面图文问诊医生/问题描述对象
 */
public class DescItemDelegate implements IItemViewDelegate<BaseItemInfo, DescItemDelegate.ViewHolder> {
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public DescItemDelegate(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        // Passing the parent with attachToRoot false lets the layout's size attributes resolve
        // against the list without adding the view to it, because the list attaches the row
        // itself.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_fee_doctor_desc, parent, false));
    }

    @Override
    public void onBindItemViewHolder(ViewHolder viewHolder, List<BaseItemInfo> datas, int index) {
        viewHolder.onBindItemViewHolder(datas, index);
    }

    public class ViewHolder extends BaseViewHolder {
        private TextView mDesc;

        public ViewHolder(View rootView) {
            super(rootView);

            mDesc = ViewUtil.findView(rootView, R.id.fee_doctor_desc);
        }

        public void onBindItemViewHolder(List<BaseItemInfo> datas, int index) {
            BaseItemInfo itemData = datas.get(index);

            // Only String payloads work here; any other object type makes the cast throw
            // ClassCastException.
            String text = (String) itemData.obtainData();
            mDesc.setText(text);
        }
    }
}
