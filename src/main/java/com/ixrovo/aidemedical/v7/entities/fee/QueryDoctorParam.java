package com.ixrovo.aidemedical.v7.entities.fee;

/**
 * lancia.getRecommendDoctorInfo 的参数（整体序列化为 param）：
 * 选医生页给出所选医生的 doctorId，选科室页给出所选科室配置的 configId。
 */
public class QueryDoctorParam {

    public long doctorId;
    public long configId;
}
