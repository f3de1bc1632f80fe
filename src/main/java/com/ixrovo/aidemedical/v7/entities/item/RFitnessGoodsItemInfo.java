/*
 * Fitness equipment card row; mGoodsInfo carries the product shown.
 */
package com.ixrovo.aidemedical.v7.entities.item;

import com.ixrovo.aidemedical.v7.entities.robot.FitnessGoodsInfo;

/**
 * 健身器材商品卡片。
 */
public class RFitnessGoodsItemInfo extends BaseItemInfo {

    public FitnessGoodsInfo mGoodsInfo;
}
