/*
 * Home testing row wrapping one VisitingDetectionCard, assigned after construction.
 */
package com.ixrovo.aidemedical.v7.entities.item;

import com.ixrovo.aidemedical.v7.entities.doctor.VisitingDetectionCard;

/**
 * 上门检测卡片（消息类型 10060）。
 */
public class RVisitingDetectionItemInfo extends BaseItemInfo {

    public VisitingDetectionCard mVisitingDetectionCard;
}
