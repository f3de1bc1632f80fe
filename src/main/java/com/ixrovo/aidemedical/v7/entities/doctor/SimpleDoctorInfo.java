package com.ixrovo.aidemedical.v7.entities.doctor;

import java.io.Serializable;

/**
 * 医生主页上的医生简介（doctormanager.getDoctorHomePageInfoH5 的 simpleDoctorInfo）。
 * 放进 Bundle 传给医生页的上下两个 fragment，所以可序列化。
 */
public class SimpleDoctorInfo implements Serializable {

    public long doctorId;
    public String name;
    /** 头像的资源 key */
    public String imgUrl;
    /** 职称别名，有值时优先于 jobTitleDesc 显示 */
    public String jobTitleAlias;
    public String jobTitleDesc;
    public String deptName;
    /** 好评度（百分数，如 98.5） */
    public double praiseRate;
    /** 接诊数 */
    public int replyNum;
    /** 擅长 */
    public String expertIn;
    /** 简介 */
    public String introduction;
    /** 是否收费 */
    public boolean isCharged;
    /** 在线状态，"ONLINE" 为在线 */
    public String onlineStatus;
}
