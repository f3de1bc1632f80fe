/*
 * Adapter for choosing a charge doctor: the header/footer wrapper supplies positions, and the four
 * delegates registered here draw each row according to its view type. Both doctor row kinds get
 * the same listener, whose only effect is a full refresh, so a click inside one row rebinds all
 * rows.
 */
package com.ixrovo.aidemedical.v7.ui.adapter;

import android.content.Context;

import com.ixrovo.aidemedical.v7.entities.fee.BaseItemInfo;
import com.ixrovo.aidemedical.v7.ui.itemview.fee.ChargeDoctorItemDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.fee.DescItemDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.fee.EmptyItemDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.fee.SystemDoctorItemDelegate;
import com.ixrovo.aidemedical.v7.ui.widget.fee.OnItemClickListener;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.DelegateManager;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.HeaderAndFooterWrapper;

import java.util.List;

public class ChooseChargeDoctorAdapter extends HeaderAndFooterWrapper<BaseItemInfo> {

    private Context mContext;

    /**
     * This is created before the constructor body runs, so the delegates below receive this
     * instance rather than null.
     */
    private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onClick() {
            notifyDataSetChanged();
        }
    };

    public ChooseChargeDoctorAdapter(Context context, List<BaseItemInfo> list) {
        super(list);
        addDelegate(context);
    }

    private void addDelegate(Context context){
        DelegateManager<BaseItemInfo> delegateManager = new DelegateManager<>();
        delegateManager.addDelegate(1001, new SystemDoctorItemDelegate(context, mOnItemClickListener));
        delegateManager.addDelegate(1002, new DescItemDelegate(context));
        delegateManager.addDelegate(1003, new ChargeDoctorItemDelegate(context, mOnItemClickListener));
        // Items whose type is -9999 are drawn by EmptyItemDelegate, which is registered alongside
        // the positive content types.
        delegateManager.addDelegate(-9999, new EmptyItemDelegate(context));
        setDelegateManager(delegateManager);
    }
}
