package com.ixrovo.aidemedical.v7.entities.protocol.server;

import com.ixrovo.aidemedical.v7.entities.protocol.IProtocolParser;

/**
 * 服务端下发的协议：由json解析得到。
 *
 * @param <T> 解析结果的类型
 */
public interface IServerProtocolParser<T> extends IProtocolParser {

    /**
     * 解析json，返回解析结果
     */
    T parse(String json);
}
