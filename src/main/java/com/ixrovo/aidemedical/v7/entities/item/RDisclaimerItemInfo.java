package com.ixrovo.aidemedical.v7.entities.item;

/**
 * 免责声明（消息类型 10011），msgText 为含 consultEndContent 的 json。
 */
public class RDisclaimerItemInfo extends BaseItemInfo {

    public String msgText;
}
