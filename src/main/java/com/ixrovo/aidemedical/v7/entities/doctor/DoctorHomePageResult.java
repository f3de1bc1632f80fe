/*
 * Plain holder; count is the total number of reviews, not the length of evaluateInfos, which holds
 * only the first screen.
 */
package com.ixrovo.aidemedical.v7.entities.doctor;

import java.util.List;

/**
 * 医生主页（doctormanager.getDoctorHomePageInfoH5）：医生简介、首屏的评价和评价总数。
 */
public class DoctorHomePageResult {

    public SimpleDoctorInfo simpleDoctorInfo;
    public List<EvaluateInfo> evaluateInfos;
    /** 评价总数 */
    public long count;
}
