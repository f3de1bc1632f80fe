package com.ixrovo.aidemedical.v7.entities.course.coach;

/**
 * 教练信息（course.getCoachesInfo 的结果）。
 */
public class CoachInfo {

    /** 教练团队照片资源 key */
    public String photograph;
}
