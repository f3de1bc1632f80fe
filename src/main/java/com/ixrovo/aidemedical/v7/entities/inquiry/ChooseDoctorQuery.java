package com.ixrovo.aidemedical.v7.entities.inquiry;

/**
 * 选医生条件：chooseFeature 为 SourceFromMask.ConsultChannelFeature 的掩码，
 * chooseKey 按其取医生 id（指定医生）或病情描述（快速问诊）。
 */
public class ChooseDoctorQuery {

    public int chooseFeature;
    public String chooseKey;
    public TagModel tagModel;
}
