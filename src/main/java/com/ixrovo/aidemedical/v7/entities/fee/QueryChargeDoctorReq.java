package com.ixrovo.aidemedical.v7.entities.fee;

/**
 * 选医生页一次加载的三个请求的参数。
 */
public class QueryChargeDoctorReq {

    /*免费（系统）医生的配置*/
    public QueryConsultConfigParam freeDoctor;
    /*列表说明文字*/
    public QueryTitleParam titleParam;
    /*收费医生列表*/
    public PageQueryConsultDoctorParam chargeDoctor;
}
