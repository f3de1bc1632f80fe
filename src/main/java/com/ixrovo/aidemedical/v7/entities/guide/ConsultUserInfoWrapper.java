package com.ixrovo.aidemedical.v7.entities.guide;

import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultUserInfo;

/**
 * 导诊里可选的一位问诊人。isOther 为 true 的是“其他人”入口，不是已有的问诊人。
 */
public class ConsultUserInfoWrapper {

    public ConsultUserInfo consultUserInfo;
    public boolean isOther;

    public ConsultUserInfoWrapper(ConsultUserInfo consultUserInfo) {
        this(consultUserInfo, false);
    }

    public ConsultUserInfoWrapper(ConsultUserInfo consultUserInfo, boolean isOther) {
        this.consultUserInfo = consultUserInfo;
        this.isOther = isOther;
    }

    /**
     * The label shown for this entry: the person's nick name ("其他人" for the other entry).
     */
    public String getShowInfo() {
        return consultUserInfo == null ? "" : consultUserInfo.nickName;
    }
}
