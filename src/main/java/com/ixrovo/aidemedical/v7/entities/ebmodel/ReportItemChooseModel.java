/*
 * An event that pairs a chosen report with its type string. The constructor stores both exactly as
 * given.
 */
package com.ixrovo.aidemedical.v7.entities.ebmodel;

import com.ixrovo.aidemedical.v7.model.DignosisInfoModel;

/**
 * EventBus 事件：报告列表里选中了一份报告，准备发给医生。
 */
public class ReportItemChooseModel {

    /*报告类型：PHY、GENE、USER_REPORT*/
    public String type;
    public DignosisInfoModel.Api_HEALTHRECORD_CommonReport reprotDatas;

    public ReportItemChooseModel(String type, DignosisInfoModel.Api_HEALTHRECORD_CommonReport reprotDatas) {
        this.type = type;
        this.reprotDatas = reprotDatas;
    }
}
