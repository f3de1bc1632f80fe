/*
 * Received text row; text is the message body.
 */
package com.ixrovo.aidemedical.v7.entities.item;

/**
 * 收到的文本消息。
 */
public class RTextItemInfo extends BaseItemInfo {

    public String text;
}
