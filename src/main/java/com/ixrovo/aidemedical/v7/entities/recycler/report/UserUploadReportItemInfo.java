/*
 * Wraps one report the user uploaded as a row of the report list. It reports type 1, so the list
 * manager binds it with the delegate registered under that id.
 */
package com.ixrovo.aidemedical.v7.entities.recycler.report;

import com.ixrovo.aidemedical.v7.entities.recycler.ICurrencyItemInfo;
import com.ixrovo.aidemedical.v7.model.DignosisInfoModel;

/**
 * 用户自己上传的报告（USER_REPORT）一行。
 */
public class UserUploadReportItemInfo implements ICurrencyItemInfo {

    public DignosisInfoModel.Api_HEALTHRECORD_CommonReport userReport;

    public UserUploadReportItemInfo(DignosisInfoModel.Api_HEALTHRECORD_CommonReport userReport) {
        this.userReport = userReport;
    }

    @Override
    public int getType() {
        return ReportsItemTypes.userUploadDelegateType.getType();
    }
}
