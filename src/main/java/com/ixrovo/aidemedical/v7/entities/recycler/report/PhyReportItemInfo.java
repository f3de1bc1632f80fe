/*
 * Wraps one physical-exam report as a row of the report list. Its type is the exam delegate id, 2,
 * so the list manager binds it with the delegate registered under 2.
 */
package com.ixrovo.aidemedical.v7.entities.recycler.report;

import com.ixrovo.aidemedical.v7.entities.recycler.ICurrencyItemInfo;
import com.ixrovo.aidemedical.v7.model.DignosisInfoModel;

/**
 * 体检报告（PHY）一行。
 */
public class PhyReportItemInfo implements ICurrencyItemInfo {

    public DignosisInfoModel.Api_HEALTHRECORD_CommonReport phyReport;

    public PhyReportItemInfo(DignosisInfoModel.Api_HEALTHRECORD_CommonReport phyReport) {
        this.phyReport = phyReport;
    }

    @Override
    public int getType() {
        return ReportsItemTypes.phyReportDelegateType.getType();
    }
}
