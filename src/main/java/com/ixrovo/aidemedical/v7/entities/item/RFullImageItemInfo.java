/*
 * Full-image row holding the image address as a string.
 */
package com.ixrovo.aidemedical.v7.entities.item;

/**
 * 收到的全图消息（消息类型 10043）。
 */
public class RFullImageItemInfo extends BaseItemInfo {

    public String url;
}
