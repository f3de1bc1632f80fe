/*
 * Health plan row wrapping one HealthPlanCard, set after construction.
 */
package com.ixrovo.aidemedical.v7.entities.item;

import com.ixrovo.aidemedical.v7.entities.doctor.HealthPlanCard;

/**
 * 健康计划卡片（消息类型 10033）。
 */
public class RHealthPlanItemInfo extends BaseItemInfo {

    public HealthPlanCard mHealthPlanCard;
}
