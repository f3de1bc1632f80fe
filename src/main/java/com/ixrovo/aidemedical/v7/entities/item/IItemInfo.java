package com.ixrovo.aidemedical.v7.entities.item;

/**
 * 聊天列表中一行的展示数据，由消息协议解析得到，按类型交给对应的 delegate 绘制。
 */
public interface IItemInfo {
}
