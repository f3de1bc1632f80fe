/*
 * Referral card row wrapping one PushCardInfo, set after construction.
 */
package com.ixrovo.aidemedical.v7.entities.item;

import com.ixrovo.aidemedical.v7.entities.doctor.PushCardInfo;

/**
 * 转诊卡片（消息类型 10031）。
 */
public class RTransferingItemInfo extends BaseItemInfo {

    public PushCardInfo mPushCardInfo;
}
