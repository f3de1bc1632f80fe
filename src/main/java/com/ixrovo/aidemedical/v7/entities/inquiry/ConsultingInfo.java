/*
 * Consultation order summary: doctor ids plus a status string that is interpreted through
 * ConsultingStatus.
 */
package com.ixrovo.aidemedical.v7.entities.inquiry;

import com.ixrovo.aidemedical.v7.common.ConsultingStatus;

import java.io.Serializable;

/**
 * 问诊单信息。
 */
public class ConsultingInfo implements Serializable {

    public long doctorId;
    /** 入口医生 id */
    public long entranceDoctorId;
    /** 问诊状态，见 ConsultingStatus.desc */
    public String consultingStatus;

    /**
     * 问诊已不在进行中（未在排队或问诊中，含待支付、已结束、无状态）。
     */
    public boolean isLeaveOffLine() {
        // Any status that ConsultingStatus.isInConsultingExceptPay does not accept counts as off
        // line, so payment-pending orders land here too.
        return !ConsultingStatus.isInConsultingExceptPay(consultingStatus);
    }
}
