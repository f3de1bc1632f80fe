/*
 * Doctor data with an online check. isDoctorOnLine is false for null or for any status other than
 * exactly "ONLINE".
 */
package com.ixrovo.aidemedical.v7.entities.fee;

/**
 * 问诊配置或推荐结果中的医生。
 */
public class DoctorInfoDTO {

    public long doctorId;
    /*问诊能力掩码，第 0 或第 1 位为机器人问诊*/
    public int consultAbilityMask;
    /*在线状态，"ONLINE" 为在线*/
    public String onlineStatus;

    public boolean isDoctorOnLine() {
        return "ONLINE".equals(onlineStatus);
    }
}
