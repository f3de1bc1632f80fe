package com.ixrovo.aidemedical.v7.entities.consulting;

/**
 * 会话页展示控制信息。
 */
public class RenderInfo {

    public boolean canClose;
    public boolean canCancel;
    public boolean dontShowMainPage;
    public boolean dontShowTipsFrame;
    /** 是否打开文字输入 */
    public boolean textIsOpen;
    /** 是否显示续费弹窗 */
    public boolean renewalDialogShow;
    /** 是否显示结束导诊气泡 */
    public boolean guideEndDialogShow;
    /** 问诊总时长 */
    public long totalTime;
    /** 已进行时长 */
    public long currentTime;
    /** 是否需要定时刷新动态信息 */
    public boolean needReloadDynamic;
    /** 状态栏类型，3 为 PA 语音切换 */
    public int showStatus;
    /** 扩展属性 JSON 文本：titleBarInfo、consultStatusTips */
    public String extendProperty;
}
