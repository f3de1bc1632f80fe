package com.ixrovo.aidemedical.v7.entities.fee;

/**
 * lancia.queryFreeConsultConfig / lancia.queryPaymentConsultConfig 的参数（整体序列化为 param）。
 */
public class QueryConsultConfigParam {

    /*模块编码*/
    public String moduleCode;
}
