/*
 * Sent common card row wrapping one CommonImCard.
 */
package com.ixrovo.aidemedical.v7.entities.item;

import com.ixrovo.aidemedical.v7.entities.CommonImCard;

/**
 * 发送的通用卡片。
 */
public class SCardItemInfo extends BaseItemInfo {

    public CommonImCard mCommonImCard;
}
