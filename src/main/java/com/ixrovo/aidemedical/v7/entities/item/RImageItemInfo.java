/*
 * Received image row; url holds the picture address.
 */
package com.ixrovo.aidemedical.v7.entities.item;

/**
 * 收到的图片消息。
 */
public class RImageItemInfo extends BaseItemInfo {

    public String url;
}
