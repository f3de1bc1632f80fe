package com.ixrovo.aidemedical.v7.entities.consulting;

/**
 * 接诊者（医生或机器人）信息。
 */
public class ConsultantInfo {

    public long consultantId;
    /** 影子医生 id，大于 0 表示已转诊 */
    public long shadowConsultantId;
    public String consultantName;
    public String consultantAvatar;
    public String doctorTitle;
    public String deptName;
    /** 能力掩码：第 1 位机器人，第 2 位医助 */
    public int consultantAbilityMask;
    /** 状态：1 在线，2 离线 */
    public int status;
    /** 医生来源：0 内部，1 外部 */
    public int doctorSource;
    /** 语音播报音色 */
    public String speechSoundType;
}
