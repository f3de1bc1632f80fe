/*
 * Prescription row wrapping one PrescriptionInfo, assigned after construction.
 */
package com.ixrovo.aidemedical.v7.entities.item;

import com.ixrovo.aidemedical.v7.entities.doctor.PrescriptionInfo;

/**
 * 处方（消息类型 20000）。
 */
public class RPrescriptionItemInfo extends BaseItemInfo {

    public PrescriptionInfo mPrescriptionInfo;
}
