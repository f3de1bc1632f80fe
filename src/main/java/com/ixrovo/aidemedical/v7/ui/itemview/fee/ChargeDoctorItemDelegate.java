/*
 * Supplies the fee page's list with a row that shows a ChargeDoctorInfo through a DoctorItemView
 * built in code, with no layout inflation. The list calls onCreateItemViewHolder once for each new
 * row and onBindItemViewHolder each time a position is shown, and binding passes straight to the
 * holder. A click marks the row selected and then fires the single listener given at construction,
 * which all holders share.
 */
package com.ixrovo.aidemedical.v7.ui.itemview.fee;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovo.aidemedical.v7.entities.fee.BaseItemInfo;
import com.ixrovo.aidemedical.v7.entities.fee.data.ChargeDoctorInfo;
import com.ixrovo.aidemedical.v7.ui.widget.fee.DoctorItemView;
import com.ixrovo.aidemedical.v7.ui.widget.fee.OnItemClickListener;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;

import java.util.List;

/**
 * 医生添加项代理对象
 */
public class ChargeDoctorItemDelegate implements IItemViewDelegate<BaseItemInfo, ChargeDoctorItemDelegate.ViewHolder> {
    private Context mContext;
    /**
     * May be null; a click then only changes the row's selection.
     */
    private OnItemClickListener mOnItemClickListener;

    public ChargeDoctorItemDelegate(Context context,
                                    OnItemClickListener onItemClickListener) {
        mContext = context;
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new ViewHolder(new DoctorItemView(mContext));
    }

    @Override
    public void onBindItemViewHolder(ViewHolder viewHolder, List<BaseItemInfo> datas, int index) {
        viewHolder.onBindItemViewHolder(datas, index);
    }


    /**
     * Inner rather than static, so every holder reads the delegate's listener field.
     */
    public class ViewHolder extends BaseViewHolder {

        private DoctorItemView mRootView;

        public ViewHolder(DoctorItemView rootView) {
            super(rootView);

            mRootView = rootView;
            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Selection is set before the listener runs, and onClick() carries no position
                    // or data.
                    mRootView.setSelected();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick();
                    }
                }
            });
        }

        public void onBindItemViewHolder(List<BaseItemInfo> datas, int index) {
            BaseItemInfo itemData = datas.get(index);

            // Items of any other type are skipped, so the view keeps whatever it showed last.
            if (itemData instanceof ChargeDoctorInfo) {
                ChargeDoctorInfo data = (ChargeDoctorInfo) itemData;
                mRootView.bindData(data);
            }
        }
    }

}
