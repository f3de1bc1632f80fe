package com.ixrovo.aidemedical.v7.entities.doctor;

/**
 * 只有一个 long 值的接口结果，如 snscenter.getUserIdByDoctorId 返回的用户 id。
 */
public class LongResp {

    public long value;
}
