/*
 * Wraps one gene report as a row of the report list. Its type is the gene delegate id, 3, so the
 * list manager binds it with the delegate registered under 3.
 */
package com.ixrovo.aidemedical.v7.entities.recycler.report;

import com.ixrovo.aidemedical.v7.entities.recycler.ICurrencyItemInfo;
import com.ixrovo.aidemedical.v7.model.DignosisInfoModel;

/**
 * 基因报告（GENE）一行。
 */
public class GeneReportItemInfo implements ICurrencyItemInfo {

    public DignosisInfoModel.Api_HEALTHRECORD_CommonReport geneReport;

    public GeneReportItemInfo(DignosisInfoModel.Api_HEALTHRECORD_CommonReport geneReport) {
        this.geneReport = geneReport;
    }

    @Override
    public int getType() {
        return ReportsItemTypes.geneReportDelegateType.getType();
    }
}
