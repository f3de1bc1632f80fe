package com.ixrovo.aidemedical.v7.entities.item;

/**
 * 收到的活动消息（消息类型 5）。
 */
public class RActivityItemInfo extends BaseItemInfo {
}
