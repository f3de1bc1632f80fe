/*
 * Received leave-message row; text holds the message body.
 */
package com.ixrovo.aidemedical.v7.entities.item;

/**
 * 收到的留言。
 */
public class RLeaveMsgItemInfo extends BaseItemInfo {

    public String text;
}
