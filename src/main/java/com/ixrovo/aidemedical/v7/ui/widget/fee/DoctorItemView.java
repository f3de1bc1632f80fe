/*
 * A row view that keeps the bound doctor entry, shows its consult configuration and selection
 * state through the base class, and marks that entry selected on request.
 */
package com.ixrovo.aidemedical.v7.ui.widget.fee;

import android.content.Context;

import com.ixrovo.aidemedical.v7.entities.fee.data.ChargeDoctorInfo;

/**
 * 收费医生一行：点击时由行代理调用 {@link #setSelected()}，列表随后重绘。
 */
public class DoctorItemView extends ConsultConfigItemView {

    private ChargeDoctorInfo mData;

    public DoctorItemView(Context context) {
        super(context);
    }

    public void bindData(ChargeDoctorInfo data) {
        mData = data;
        // The selection state is read at bind time, so the highlight changes only when bindData
        // runs again.
        bindConfig(data.consultConfig, data.isSelected());
    }

    /**
     * 把绑定的这一行设为列表中唯一选中的一行
     */
    public void setSelected() {
        // Requires a prior bindData. It changes the data only; the row does not redraw itself.
        mData.setSelected();
    }
}
