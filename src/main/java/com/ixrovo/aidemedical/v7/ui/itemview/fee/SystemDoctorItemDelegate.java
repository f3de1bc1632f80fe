/*
 * Puts a FreeDoctorInfo into the fee list through a SystemDoctorItemView built in code. Each row's
 * holder is created once and rebound for every position it shows, and binding checks the item's
 * type before handing it to the view. Tapping a row selects it and then calls the listener
 * supplied to the constructor, which is shared across all rows.
 */
package com.ixrovo.aidemedical.v7.ui.itemview.fee;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovo.aidemedical.v7.entities.fee.BaseItemInfo;
import com.ixrovo.aidemedical.v7.entities.fee.data.FreeDoctorInfo;
import com.ixrovo.aidemedical.v7.ui.widget.fee.OnItemClickListener;
import com.ixrovo.aidemedical.v7.ui.widget.fee.SystemDoctorItemView;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;

import java.util.List;

/**
 * 默认医生项代理对象
 */
public class SystemDoctorItemDelegate implements IItemViewDelegate<BaseItemInfo, SystemDoctorItemDelegate.ViewHolder> {
    private Context mContext;
    /**
     * Optional; when null, a tap still selects the row but notifies nobody.
     */
    private OnItemClickListener mOnItemClickListener;

    public SystemDoctorItemDelegate(Context context,
                                    OnItemClickListener onItemClickListener) {
        mContext = context;
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new ViewHolder(new SystemDoctorItemView(mContext));
    }

    @Override
    public void onBindItemViewHolder(ViewHolder viewHolder, List<BaseItemInfo> datas, int index) {
        viewHolder.onBindItemViewHolder(datas, index);
    }


    /**
     * Declared as an inner class so the click handler can use the delegate's listener.
     */
    public class ViewHolder extends BaseViewHolder {

        private SystemDoctorItemView mRootView;

        public ViewHolder(SystemDoctorItemView rootView) {
            super(rootView);

            mRootView = rootView;
            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // setSelected() here is the item view's own no-argument method; it runs before
                    // the callback, which receives no index.
                    mRootView.setSelected();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick();
                    }
                }
            });
        }

        public void onBindItemViewHolder(List<BaseItemInfo> datas, int index) {
            BaseItemInfo itemData = datas.get(index);

            // Only FreeDoctorInfo items are bound; anything else leaves the recycled view
            // unchanged.
            if (itemData instanceof FreeDoctorInfo) {
                FreeDoctorInfo data = (FreeDoctorInfo) itemData;

                mRootView.bindData(data);
            }
        }
    }

}
