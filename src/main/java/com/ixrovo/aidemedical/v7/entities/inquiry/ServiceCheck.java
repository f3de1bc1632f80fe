/*
 * Service check response bundling the outcome, the balance check, the consult features and the
 * service item.
 */
package com.ixrovo.aidemedical.v7.entities.inquiry;

import com.ixrovo.aidemedical.v7.entities.ItemInfo;

import java.io.Serializable;

/**
 * 问诊服务检查结果。
 */
public class ServiceCheck implements Serializable {

    public BaseResult baseResult;
    /** 余额检查 */
    public CheckUserBalanceResult checkUserBalanceResult;
    public ConsultFeatures consultFeatures;
    /** 服务商品 */
    public ItemInfo itemInfo;
}
