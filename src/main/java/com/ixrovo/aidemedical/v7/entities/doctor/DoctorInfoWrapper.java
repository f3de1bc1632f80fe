/*
 * Collects the doctor data for the chat page. A caller gets a fresh instance from get() and fills
 * it through the chained with* setters, each of which returns the same instance. The name and
 * department getters look in the home-page result first and fall back to the context's
 * consultantInfo. The timing event and restoreMessage are only carried along and are not read
 * here.
 */
package com.ixrovo.aidemedical.v7.entities.doctor;

import com.ixrovo.aidemedical.v7.entities.consulting.ConsultantInfo;
import com.ixrovo.aidemedical.v7.entities.consulting.SimpleContext;
import com.ixrovo.aidemedical.v7.model.timer.ConsultingTimeEvent;

/**
 * 会话页收集到的医生信息：医生主页结果、会话上下文和问诊计时，交给大白医生页和转诊页显示。
 * 医生主页的信息优先，没有时用会话上下文里的 consultantInfo。
 */
public class DoctorInfoWrapper {

    public DoctorHomePageResult doctorHomePageResult;
    public SimpleContext simpleContext;
    public ConsultingTimeEvent mConsultingTimeEvent;
    /** 为 true 时，需要从历史消息里恢复卡片 */
    public boolean restoreMessage;

    /**
     * 每次调用得到一个新的空实例（每个会话页一个）。
     */
    public static DoctorInfoWrapper get() {
        return new DoctorInfoWrapper();
    }

    public DoctorInfoWrapper withDoctorHomePageResult(DoctorHomePageResult doctorHomePageResult) {
        this.doctorHomePageResult = doctorHomePageResult;
        return this;
    }

    public DoctorInfoWrapper withSimpleContext(SimpleContext simpleContext) {
        this.simpleContext = simpleContext;
        return this;
    }

    public DoctorInfoWrapper withConsultingTimeEvent(ConsultingTimeEvent consultingTimeEvent) {
        this.mConsultingTimeEvent = consultingTimeEvent;
        return this;
    }

    public DoctorInfoWrapper withRestoreMessage(boolean restoreMessage) {
        this.restoreMessage = restoreMessage;
        return this;
    }

    /**
     * 医生主页里的医生简介，没有时为 null。
     */
    public SimpleDoctorInfo getSimpleDoctorInfo() {
        // Null-safe: a missing home-page result short-circuits before its field is read.
        return doctorHomePageResult == null ? null : doctorHomePageResult.simpleDoctorInfo;
    }

    /**
     * 会话上下文里的咨询对象，没有时为 null。
     */
    public ConsultantInfo getConsultantInfo() {
        // Null-safe in the same way: a missing context gives null without touching consultantInfo.
        return simpleContext == null ? null : simpleContext.consultantInfo;
    }

    /**
     * 医生姓名；两处都没有时为 null。
     */
    public String getDocName() {
        SimpleDoctorInfo simpleDoctorInfo = getSimpleDoctorInfo();
        // A present home-page profile wins even when its name is null, so the fallback is skipped.
        // For example, simpleDoctorInfo.name == null with a non-null consultantName still returns
        // null.
        if (simpleDoctorInfo != null) {
            return simpleDoctorInfo.name;
        }
        ConsultantInfo consultantInfo = getConsultantInfo();
        return consultantInfo == null ? null : consultantInfo.consultantName;
    }

    /**
     * 医生科室；两处都没有时为 null。
     */
    public String getDocDept() {
        SimpleDoctorInfo simpleDoctorInfo = getSimpleDoctorInfo();
        // Same precedence as getDocName: a present profile with a null deptName returns null and
        // does not fall back to consultantInfo.deptName.
        if (simpleDoctorInfo != null) {
            return simpleDoctorInfo.deptName;
        }
        ConsultantInfo consultantInfo = getConsultantInfo();
        return consultantInfo == null ? null : consultantInfo.deptName;
    }
}
