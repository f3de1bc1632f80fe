/*
 * Famous-doctor order row; the card data is set after construction.
 */
package com.ixrovo.aidemedical.v7.entities.item;

import com.ixrovo.aidemedical.v7.entities.doctor.FamousDoctorCardInfo;

/**
 * 名医订单卡片（消息类型 10032）。
 */
public class RDoctorOrderItemInfo extends BaseItemInfo {

    public FamousDoctorCardInfo mFamousDoctorCardInfo;
}
