/*
 * A response wrapper holding a single recommended doctor.
 */
package com.ixrovo.aidemedical.v7.entities.fee;

/**
 * lancia.getRecommendDoctorInfo 的返回：推荐（或所选）的医生。
 */
public class ConsultDoctorResult {

    public DoctorInfoDTO doctorInfo;
}
