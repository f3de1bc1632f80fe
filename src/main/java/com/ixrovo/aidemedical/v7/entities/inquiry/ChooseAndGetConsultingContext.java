/*
 * Holds the chosen doctor with its realtime and async consultation orders, plus cashier parameters
 * for a pending payment.
 */
package com.ixrovo.aidemedical.v7.entities.inquiry;

import java.io.Serializable;

/**
 * 问诊上下文：选中的医生，以及同步、异步两条问诊单。
 */
public class ChooseAndGetConsultingContext implements Serializable {

    public DoctorInfo doctorInfo;
    /** 同步（实时）问诊 */
    public ConsultingInfo consultingInfo;
    /** 异步问诊 */
    public ConsultingInfo asyncConsultingInfo;
    /** 待支付问诊单的收银台参数 */
    public String extProperties;
}
