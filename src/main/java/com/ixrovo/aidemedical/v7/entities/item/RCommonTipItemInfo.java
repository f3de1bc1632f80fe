/*
 * Tip row wrapping one CommonImTip, set after construction.
 */
package com.ixrovo.aidemedical.v7.entities.item;

import com.ixrovo.aidemedical.v7.entities.robot.CommonImTip;

/**
 * 信息素提示。
 */
public class RCommonTipItemInfo extends BaseItemInfo {

    public CommonImTip mCommonImTip;
}
