/*
 * A department row that fixes its view type and hands its config and the shared selection state to
 * SelectableConfigItemInfo.
 */
package com.ixrovo.aidemedical.v7.entities.fee.data;

import com.ixrovo.aidemedical.v7.entities.fee.ConsultConfigDTO;

/**
 * 收费科室行（view type 2002），数据为一项问诊配置，可以被选中。
 */
public class ChargeDepartmentInfo extends SelectableConfigItemInfo {

    private static final int ITEM_TYPE = 2002;

    public ChargeDepartmentInfo(ConsultConfigDTO consultConfig, ViewDataWrapper viewDataWrapper) {
        super(ITEM_TYPE, consultConfig, viewDataWrapper);
    }
}
