/*
 * Notice row; msgText holds the text to display.
 */
package com.ixrovo.aidemedical.v7.entities.item;

/**
 * 超时补偿、打卡推送等通知文本。
 */
public class ROvertimeItemInfo extends BaseItemInfo {

    public String msgText;
}
