/*
 * Rows that each hold one consult config. All rows of one list share one ViewDataWrapper, which
 * records the selected row by reference, so selecting one row deselects the others without
 * touching them.
 */
package com.ixrovo.aidemedical.v7.entities.fee.data;

import com.ixrovo.aidemedical.v7.entities.fee.BaseItemInfo;
import com.ixrovo.aidemedical.v7.entities.fee.ConsultConfigDTO;

/**
 * 可选中的问诊配置行，数据为一项问诊配置。选中状态记在所在列表的 ViewDataWrapper 中。
 */
public class SelectableConfigItemInfo extends BaseItemInfo {

    public final ConsultConfigDTO consultConfig;
    private final ViewDataWrapper mViewDataWrapper;

    protected SelectableConfigItemInfo(int itemType, ConsultConfigDTO consultConfig, ViewDataWrapper viewDataWrapper) {
        super(itemType, consultConfig);
        this.consultConfig = consultConfig;
        this.mViewDataWrapper = viewDataWrapper;
    }

    /**
     * 选中这一行，同一列表中原来选中的行随之取消
     */
    public void setSelected() {
        mViewDataWrapper.mSelectedItem = this;
    }

    public boolean isSelected() {
        // Compares by identity, so only this exact instance counts as selected, never an equal
        // copy.
        return mViewDataWrapper.mSelectedItem == this;
    }
}
