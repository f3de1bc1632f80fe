/*
 * Holds the last CoachInfo set on it, null until the first set; the getter returns that same
 * reference.
 */
package com.ixrovo.aidemedical.v7.ui.vmodel;

import com.ixrovo.aidemedical.v7.entities.course.coach.CoachInfo;

/**
 * 教练页的数据：最近一次加载到的教练信息
 */
public class SpecificCoachViewModel {

    private CoachInfo mCoachInfo;

    public CoachInfo getCoachInfo() {
        return mCoachInfo;
    }

    public void setCoachInfo(CoachInfo coachInfo) {
        mCoachInfo = coachInfo;
    }
}
