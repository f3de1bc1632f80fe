package com.ixrovo.aidemedical.v7.entities.item;

/**
 * 不展示内容的占位行（唤起节点、系统选项的回答）。
 */
public class EmptyViewItemInfo extends BaseItemInfo {
}
