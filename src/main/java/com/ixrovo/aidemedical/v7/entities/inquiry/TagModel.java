/*
 * Symptom tag model. tagName is set once through the constructor and read through getTagName,
 * while the other fields are public and mutable.
 */
package com.ixrovo.aidemedical.v7.entities.inquiry;

import java.io.Serializable;

/**
 * 快速问诊的症状标签，随 ChooseDoctorQuery、ChiefComplaintParam 一起提交。
 */
public class TagModel implements Serializable {

    private String tagName;
    /** 由标签和用户输入拼成的主诉描述 */
    public String description;
    /** 教练 id */
    public String coachId;
    /** 标签 id */
    public String tagId;

    /**
     * The no-arg form leaves tagName null.
     */
    public TagModel() {
    }

    public TagModel(String tagName) {
        this.tagName = tagName;
    }

    public String getTagName() {
        return tagName;
    }
}
