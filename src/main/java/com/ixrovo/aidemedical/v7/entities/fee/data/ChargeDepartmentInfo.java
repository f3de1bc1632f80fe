package com.ixrovo.aidemedical.v7.entities.fee.data;

import com.ixrovo.aidemedical.v7.entities.fee.BaseItemInfo;
import com.ixrovo.aidemedical.v7.entities.fee.ConsultConfigDTO;

/**
 * 收费科室行（view type 2002），数据为一项问诊配置。可以被选中，选中状态记在所在列表的 ViewDataWrapper 中。
 */
public class ChargeDepartmentInfo extends BaseItemInfo {

    private static final int ITEM_TYPE = 2002;

    public final ConsultConfigDTO consultConfig;
    private final ViewDataWrapper mViewDataWrapper;

    public ChargeDepartmentInfo(ConsultConfigDTO consultConfig, ViewDataWrapper viewDataWrapper) {
        super(ITEM_TYPE, consultConfig);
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
        return mViewDataWrapper.mSelectedItem == this;
    }
}
