/*
 * Holds the grab-coupon outcome: the shared status header, the respStatus flag and the text to
 * show.
 */
package com.ixrovo.aidemedical.v7.entities.consulting;

/**
 * consultBrain.gotCoupon 的结果。
 */
public class CouponInfoResultResp {

    public BaseBrainResp baseResult;
    /** 1 已领取，0 未领取 */
    public int respStatus;
    public String showText;
}
