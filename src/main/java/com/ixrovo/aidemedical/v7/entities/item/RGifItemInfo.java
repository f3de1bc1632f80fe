/*
 * GIF row; url, the image address, is its only data.
 */
package com.ixrovo.aidemedical.v7.entities.item;

/**
 * 收到的gif图片消息。
 */
public class RGifItemInfo extends BaseItemInfo {

    public String url;
}
