/*
 * Result of a consultation operation: the outcome, the affected order and the cashier parameters.
 */
package com.ixrovo.aidemedical.v7.entities.inquiry;

/**
 * 问诊操作结果：问诊单及支付参数。
 */
public class OperationInfo {

    public BaseResult baseResult;
    public ConsultingInfo consultingInfo;
    /** 收银台参数 */
    public String extProperties;
}
