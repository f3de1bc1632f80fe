/*
 * Event object carrying the tapped disclaimer item; the constructor stores the reference exactly
 * as given, including null.
 */
package com.ixrovo.aidemedical.v7.entities.consulting;

import com.ixrovo.aidemedical.v7.entities.item.RDisclaimerItemInfo;

/**
 * 问诊结束声明中的高亮部分被点击。
 */
public class RDisclaimerEvent {

    public RDisclaimerItemInfo mRDisclaimerItemInfo;

    public RDisclaimerEvent(RDisclaimerItemInfo itemInfo) {
        this.mRDisclaimerItemInfo = itemInfo;
    }
}
