package com.ixrovo.aidemedical.v7.entities.fee;

/**
 * 选科室页一次加载的两个请求的参数。
 */
public class QueryChargeDepartmentReq {

    /*列表说明文字*/
    public QueryTitleParam titleParam;
    /*收费科室的配置*/
    public QueryConsultConfigParam departParam;
}
