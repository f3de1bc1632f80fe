/*
 * Received row that uses one card type, DiagnosisPrescriptionCard, for reports, prescriptions and
 * diagnoses.
 */
package com.ixrovo.aidemedical.v7.entities.item;

import com.ixrovo.aidemedical.v7.entities.doctor.DiagnosisPrescriptionCard;

/**
 * 收到的报告、处方单、诊断单或处方卡片。
 */
public class RDiagnosisItemInfo extends BaseItemInfo {

    public DiagnosisPrescriptionCard mDiagnosisPrescriptionCard;
}
