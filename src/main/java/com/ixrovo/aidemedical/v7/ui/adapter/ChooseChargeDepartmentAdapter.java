/*
 * Adapter for a charge-department list that builds on the header/footer wrapper and draws each row
 * with one of two delegates, chosen by view type. Department rows share a click listener whose
 * only effect is a full refresh, so a click handled inside one row makes every visible row rebind.
 */
package com.ixrovo.aidemedical.v7.ui.adapter;

import android.content.Context;

import com.ixrovo.aidemedical.v7.entities.fee.BaseItemInfo;
import com.ixrovo.aidemedical.v7.ui.itemview.fee.DepartmentItemDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.fee.DescItemDelegate;
import com.ixrovo.aidemedical.v7.ui.widget.fee.OnItemClickListener;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.DelegateManager;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.HeaderAndFooterWrapper;

import java.util.List;

public class ChooseChargeDepartmentAdapter extends HeaderAndFooterWrapper<BaseItemInfo> {

    private Context mContext;

    /**
     * Field initializers run after super(list) returns and before addDelegate, so this listener is
     * already set when it is handed to the department delegate.
     */
    private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onClick() {
            notifyDataSetChanged();
        }
    };

    public ChooseChargeDepartmentAdapter(Context context, List<BaseItemInfo> list) {
        super(list);
        addDelegate(context);
    }

    private void addDelegate(Context context){
        DelegateManager<BaseItemInfo> delegateManager = new DelegateManager<>();
        delegateManager.addDelegate(2002, new DepartmentItemDelegate(context, mOnItemClickListener));
        delegateManager.addDelegate(1002, new DescItemDelegate(context));
        setDelegateManager(delegateManager);
    }
}
