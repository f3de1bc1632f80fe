/*
 * Everything submitted as the chief complaint: the text, image addresses, an optional symptom tag
 * and the patient's identity.
 */
package com.ixrovo.aidemedical.v7.entities.inquiry;

import java.io.Serializable;

/**
 * 主诉参数：病情描述、病历图片和就诊人信息。
 */
public class ChiefComplaintParam implements Serializable {

    /** 病情描述 */
    public String description;
    /** 病历图片地址，逗号分隔 */
    public String medicalRecordImgUrl;
    /**
     * Symptom tag from quick consult; TagModel implements Serializable, which keeps this class
     * serializable.
     */
    public TagModel tagModel;
    /** 就诊人 id */
    public long patientUserId;
    public String patientName;
    /** 0 男，1 女 */
    public int gender;
    public String phoneNo;
    /** 年龄（月） */
    public int age;
}
