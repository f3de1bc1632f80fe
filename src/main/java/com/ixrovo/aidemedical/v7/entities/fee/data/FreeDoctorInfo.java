/*
 * A selectable consult-config row with its view type fixed at 1001; its selection lives in the
 * ViewDataWrapper passed in.
 */
package com.ixrovo.aidemedical.v7.entities.fee.data;

import com.ixrovo.aidemedical.v7.entities.fee.ConsultConfigDTO;

/**
 * 免费（系统）医生行（view type 1001），数据为一项问诊配置，可以被选中。
 */
public class FreeDoctorInfo extends SelectableConfigItemInfo {

    private static final int ITEM_TYPE = 1001;

    public FreeDoctorInfo(ConsultConfigDTO consultConfig, ViewDataWrapper viewDataWrapper) {
        super(ITEM_TYPE, consultConfig, viewDataWrapper);
    }
}
