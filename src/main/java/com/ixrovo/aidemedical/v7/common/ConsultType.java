/*
 * Integer service type codes with no instances; ConsultServiceType reuses three of them as its
 * codes.
 */
package com.ixrovo.aidemedical.v7.common;

/**
 * 问诊服务类型（ConsultFeatures.serviceType 的取值）。
 */
public final class ConsultType {

    /** 视频问诊 */
    public static final int VIDEO_DOCTOR = 4;
    /** 专科医生问诊，未指定服务类型时的默认值 */
    public static final int SPECIALIST = 6;
    /** 家庭医生（购卡服务） */
    public static final int FAMILY_DOCTOR = 13;
    /** 慢病医生（购卡服务） */
    public static final int CHRONIC_DOCTOR = 14;

    private ConsultType() {
    }
}
