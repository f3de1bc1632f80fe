/*
 * Highlight tip row; its only constructor takes the tip, so every row is created with one.
 */
package com.ixrovo.aidemedical.v7.entities.item;

import com.ixrovo.aidemedical.v7.entities.robot.CommonHighLightTip;

/**
 * 高亮提示。
 */
public class RCommonHighLightTipItemInfo extends BaseItemInfo {

    public CommonHighLightTip commonHighLightTip;

    public RCommonHighLightTipItemInfo(CommonHighLightTip commonHighLightTip) {
        this.commonHighLightTip = commonHighLightTip;
    }
}
