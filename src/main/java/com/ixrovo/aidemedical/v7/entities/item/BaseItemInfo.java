package com.ixrovo.aidemedical.v7.entities.item;

import com.ixrovo.aidemedical.v7.entities.protocol.IProtocolParser;

/**
 * 聊天行展示数据的基类：记录该行来自哪条协议（解析时由 ParserManager 填入）。
 */
public class BaseItemInfo implements IItemInfo {

    /*该行对应的协议*/
    public IProtocolParser mProtocolParser;
}
