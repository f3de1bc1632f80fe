/*
 * Wraps the diagnosis prescription card that is attached to a user's request for another
 * prescription.
 */
package com.ixrovo.aidemedical.v7.entities.item;

import com.ixrovo.aidemedical.v7.entities.doctor.DiagnosisPrescriptionCard;

/**
 * 用户申请再次开方（消息类型 10067）。
 */
public class SUserPrescirptionAgainItemInfo extends BaseItemInfo {

    public DiagnosisPrescriptionCard diagnosisPrescriptionCard;
}
