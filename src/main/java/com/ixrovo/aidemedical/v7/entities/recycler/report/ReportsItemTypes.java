/*
 * Numbers the report list's row types. The ids must stay distinct, because a later registration
 * with the same id replaces the earlier delegate.
 */
package com.ixrovo.aidemedical.v7.entities.recycler.report;

/**
 * 报告列表的行类型：用户上传、体检、基因。ReportAdapter 用 getType() 注册各自的代理。
 */
public enum ReportsItemTypes {
    userUploadDelegateType(1),
    phyReportDelegateType(2),
    geneReportDelegateType(3);

    private int type;

    ReportsItemTypes(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
