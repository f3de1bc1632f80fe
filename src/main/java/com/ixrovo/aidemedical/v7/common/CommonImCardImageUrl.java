/*
 * Holds the three default image keys for IM cards and hands them out in an array in which each
 * position stands for one kind of card.
 */
package com.ixrovo.aidemedical.v7.common;

/**
 * 发给医生的 IM 卡片默认配图（图片资源 key）。
 */
public class CommonImCardImageUrl {

    /** 通用卡片 */
    private static final String DEFAULT_CARD = "consult_card_default.png";
    /** 用户自己上传的报告 */
    private static final String USER_REPORT_CARD = "consult_card_user_report.png";
    /** 体检、基因报告 */
    private static final String MEDICAL_REPORT_CARD = "consult_card_medical_report.png";

    private CommonImCardImageUrl() {
    }

    /**
     * [0] 通用卡片，[1] 用户上传的报告，[2] 体检、基因报告。每次返回新数组。
     */
    public static String[] getDefaultCommonImCardImage() {
        // Because the array is new on every call, a caller that changes it does not affect any
        // other caller.
        return new String[]{DEFAULT_CARD, USER_REPORT_CARD, MEDICAL_REPORT_CARD};
    }
}
