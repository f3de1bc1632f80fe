/*
 * Row data wrapping one received CommonImCard.
 */
package com.ixrovo.aidemedical.v7.entities.item;

import com.ixrovo.aidemedical.v7.entities.CommonImCard;

/**
 * 收到的通用卡片。
 */
public class RCardItemInfo extends BaseItemInfo {

    public CommonImCard mCommonImCard;
}
