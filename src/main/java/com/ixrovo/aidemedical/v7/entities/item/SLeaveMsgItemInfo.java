/*
 * Holds the text of a sent leave-message entry as one plain field.
 */
package com.ixrovo.aidemedical.v7.entities.item;

/**
 * 发送的留言。
 */
public class SLeaveMsgItemInfo extends BaseItemInfo {

    public String content;
}
