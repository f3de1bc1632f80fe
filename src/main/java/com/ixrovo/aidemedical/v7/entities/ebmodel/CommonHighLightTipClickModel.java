/*
 * An event wrapping the clicked highlight tip, so the chat page receives the tip object itself to
 * show its details.
 */
package com.ixrovo.aidemedical.v7.entities.ebmodel;

import com.ixrovo.aidemedical.v7.entities.robot.CommonHighLightTip;

/**
 * EventBus 事件：点击了高亮提示中的链接，聊天页据此弹出该提示的详情。
 */
public class CommonHighLightTipClickModel {

    public CommonHighLightTip commonHighLightTip;

    public CommonHighLightTipClickModel(CommonHighLightTip commonHighLightTip) {
        this.commonHighLightTip = commonHighLightTip;
    }
}
