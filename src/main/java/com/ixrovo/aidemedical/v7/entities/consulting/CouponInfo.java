/*
 * Coupon data kept entirely as strings, so amount must be parsed from decimal text before any
 * arithmetic.
 */
package com.ixrovo.aidemedical.v7.entities.consulting;

/**
 * 排队优惠券。
 */
public class CouponInfo {

    public String title;
    public String desc;
    /** 面额（分），十进制文本 */
    public String amount;
    /** "1" 已领取/不可用 */
    public String statusCode;
}
