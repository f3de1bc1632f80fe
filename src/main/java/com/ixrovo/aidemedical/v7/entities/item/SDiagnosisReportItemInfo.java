/*
 * Sent report row, reusing DiagnosisPrescriptionCard from the received diagnosis row.
 */
package com.ixrovo.aidemedical.v7.entities.item;

import com.ixrovo.aidemedical.v7.entities.doctor.DiagnosisPrescriptionCard;

/**
 * 发送的报告（消息类型 18006 / 18007）。
 */
public class SDiagnosisReportItemInfo extends BaseItemInfo {

    public DiagnosisPrescriptionCard diagnosisPrescriptionCard;
}
