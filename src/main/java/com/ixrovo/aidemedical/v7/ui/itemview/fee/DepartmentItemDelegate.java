/*
 * Supplies a list row that shows a ChargeDepartmentInfo through a DepartmentItemView created in
 * code. onCreateItemViewHolder builds the view and holder once per row, and onBindItemViewHolder
 * runs for each shown position, handing the list and index to the holder, which reads the item and
 * fills the view. Clicking a row selects it and then notifies the one listener passed to the
 * constructor.
 */
package com.ixrovo.aidemedical.v7.ui.itemview.fee;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovo.aidemedical.v7.entities.fee.BaseItemInfo;
import com.ixrovo.aidemedical.v7.entities.fee.data.ChargeDepartmentInfo;
import com.ixrovo.aidemedical.v7.ui.widget.fee.DepartmentItemView;
import com.ixrovo.aidemedical.v7.ui.widget.fee.OnItemClickListener;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;

import java.util.List;

/**
 * 选择科室代理对象
 */
public class DepartmentItemDelegate implements IItemViewDelegate<BaseItemInfo, DepartmentItemDelegate.ViewHolder> {
    private Context mContext;
    /**
     * Shared by all holders of this delegate; a null value is allowed and only disables the
     * callback.
     */
    private OnItemClickListener mOnItemClickListener;

    public DepartmentItemDelegate(Context context,
                                  OnItemClickListener onItemClickListener) {
        mContext = context;
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new ViewHolder(new DepartmentItemView(mContext));
    }

    @Override
    public void onBindItemViewHolder(ViewHolder viewHolder, List<BaseItemInfo> datas, int index) {
        viewHolder.onBindItemViewHolder(datas, index);
    }

    /**
     * Non-static inner class, so it reaches the outer listener field directly.
     */
    public class ViewHolder extends BaseViewHolder {
        private DepartmentItemView mRootView;

        public ViewHolder(DepartmentItemView rootView) {
            super(rootView);

            mRootView = rootView;
            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row's own selected state changes first; the callback gets no argument,
                    // so the call alone does not tell the listener which department was tapped.
                    mRootView.setSelected();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick();
                    }
                }
            });
        }

        public void onBindItemViewHolder(List<BaseItemInfo> datas, int index) {
            BaseItemInfo itemData = datas.get(index);

            // A non-department item leaves the row showing its previous data, since nothing is
            // cleared here.
            if (itemData instanceof ChargeDepartmentInfo) {
                ChargeDepartmentInfo data = (ChargeDepartmentInfo) itemData;
                mRootView.bindData(data);
            }
        }
    }
}
