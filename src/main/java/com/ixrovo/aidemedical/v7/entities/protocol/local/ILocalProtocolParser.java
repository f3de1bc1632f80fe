package com.ixrovo.aidemedical.v7.entities.protocol.local;

import com.ixrovo.aidemedical.v7.entities.protocol.IProtocolParser;

/**
 * 本地生成、不来自服务端的协议（只用于列表展示）。
 */
public interface ILocalProtocolParser extends IProtocolParser {
}
