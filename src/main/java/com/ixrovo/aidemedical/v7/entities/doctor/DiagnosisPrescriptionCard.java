package com.ixrovo.aidemedical.v7.entities.doctor;

/**
 * 诊断单/处方单/报告卡片（IM 消息 10062、18003-18007、10067 的 msgText）。
 */
public class DiagnosisPrescriptionCard {

    public String title;
    public String desc;
    /** 扩展参数（json 文本），如 {"prescribeId":42,"prescribeIcon":"...","prescribePatient":"..."} */
    public String extParams;
}
