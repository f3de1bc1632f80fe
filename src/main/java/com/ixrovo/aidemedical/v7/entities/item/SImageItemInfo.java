/*
 * Holds the address of an image the user sent, as one plain field.
 */
package com.ixrovo.aidemedical.v7.entities.item;

/**
 * 发送的图片消息。
 */
public class SImageItemInfo extends BaseItemInfo {

    public String url;
}
