package com.ixrovo.aidemedical.v7.entities.consulting;

/**
 * 排队阶段信息。
 */
public class QueueWaitingBacklog {

    /** 阶段：0 排队叫号，1 免费挂号，2 优惠券 */
    public int phaseIndex;
    /** 排队文案 */
    public String showText;
    /** 计时方向：1 正计时，2 倒计时 */
    public int direction;
    /** 当前计时（秒） */
    public long currentTick;
    /** 正计时终点 */
    public long deadLine;
    /** 可领券的计时点 */
    public long keyLine;
    public CouponInfo couponInfo;
    /** 优惠券提示 */
    public String tips;
    /** 不可领取时点击的提示 */
    public String toast;
    /** 领取后的提示 */
    public String postGot;
}
