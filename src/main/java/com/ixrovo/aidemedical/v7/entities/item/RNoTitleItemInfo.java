/*
 * Untitled image row; url is the image address.
 */
package com.ixrovo.aidemedical.v7.entities.item;

/**
 * 收到的无标题图片消息（消息类型 10044）。
 */
public class RNoTitleItemInfo extends BaseItemInfo {

    public String url;
}
