package com.ixrovo.aidemedical.v7.entities.consulting;

/**
 * 会话通用信息。
 */
public class CommonInfo {

    /** 问诊单 id */
    public long bizId;
    /** 问诊服务类型，见 common.ConsultType */
    public int consultType;
    /** 交互模式：1 机器人应答 */
    public int interactiveMode;
    /** 业务特征：6 PA 医生 */
    public int businessFeature;
    /** 问诊开始时间 */
    public long gmtStartConsult;
    /** 扩展信息 JSON 文本，其中 consult 为余额检查结果（含 consultGuideInfo） */
    public String extendInfo;
}
