package com.ixrovo.aidemedical.v7.entities.protocol;

/**
 * 聊天列表中一行消息的协议：服务端下发的机器人协议，或本地生成的占位协议（如读秒loading）。
 * 列表的每个 item info 都通过 mProtocolParser 指回它。
 */
public interface IProtocolParser {
}
