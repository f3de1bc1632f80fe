/*
 * Maps service type codes, mostly taken from ConsultType, to constants, using a linear search over
 * values().
 */
package com.ixrovo.aidemedical.v7.common;

/**
 * 积分/权益不足时按服务类型区分提示的问诊服务类型。
 */
public enum ConsultServiceType {

    CHRONIC_DOCTOR(ConsultType.CHRONIC_DOCTOR),
    FAMILY_DOCTOR(ConsultType.FAMILY_DOCTOR),
    /** 专家会诊团 */
    EXPERT_GROUP_DOCTOR(15),
    SPECIALIST(ConsultType.SPECIALIST);

    private final int code;

    ConsultServiceType(int code) {
        this.code = code;
    }

    /**
     * 服务类型码对应的枚举，没有对应项时为 null。
     */
    public static ConsultServiceType getEnumTypeCode(int code) {
        for (ConsultServiceType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        // Callers must handle null; for example, 4 (VIDEO_DOCTOR) has no constant here.
        return null;
    }
}
