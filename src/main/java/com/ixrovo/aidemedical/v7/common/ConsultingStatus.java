/*
 * Lists order states under their server strings and tells whether a server status counts as an
 * ongoing consultation.
 */
package com.ixrovo.aidemedical.v7.common;

/**
 * 问诊单状态，desc 为服务端 consultingStatus 的取值。
 */
public enum ConsultingStatus {

    /** 待支付 */
    STATUS_IN_PAY("IN_PAY"),
    /** 排队等待医生接诊 */
    STATUS_IN_QUEUE("IN_QUEUE"),
    /** 问诊中 */
    STATUS_IN_CONSULTING("IN_CONSULTING"),
    /** 已结束 */
    STATUS_FINISHED("FINISHED");

    public final String desc;

    ConsultingStatus(String desc) {
        this.desc = desc;
    }

    /**
     * 是否为进行中的问诊（排队或问诊中），待支付不算。
     */
    public static boolean isInConsultingExceptPay(String consultingStatus) {
        // The constant comes first, so a null status gives false instead of throwing; the match is
        // exact and case-sensitive.
        return STATUS_IN_QUEUE.desc.equals(consultingStatus)
                || STATUS_IN_CONSULTING.desc.equals(consultingStatus);
    }
}
