/*
 * Holds the text and display send time of a consultation the user submitted.
 */
package com.ixrovo.aidemedical.v7.entities.item;

/**
 * 用户提交的咨询（消息类型 10020 / 18001）。
 */
public class SPutConsultingItemInfo extends BaseItemInfo {

    public String text;
    /*发送时间，MM-dd HH:mm*/
    public String date;
}
