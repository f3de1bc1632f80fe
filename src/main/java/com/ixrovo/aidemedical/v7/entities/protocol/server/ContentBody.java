package com.ixrovo.aidemedical.v7.entities.protocol.server;

import android.text.TextUtils;

/**
 * 消息内容体（二级协议头）的基类。具体的内容体按 {@link ProtocolType} 区分，
 * 它们的字段和 {@link Content} 自身的字段平铺在同一个content json中。
 *
 * @param <T> 子类自身的类型
 */
public abstract class ContentBody<T extends ContentBody<T>> implements IServerProtocolParser<T> {

    private String originalJson;    //解析时的原始json

    /**
     * 记录原始json，子类在此之后读取各自的字段。
     */
    @SuppressWarnings("unchecked")
    @Override
    public T parse(String json) {
        this.originalJson = json;
        return (T) this;
    }

    /**
     * 解析得到的内容体原样返回原始json；本地创建的内容体返回空对象"{}"，由子类补充自己的字段。
     */
    public String toJson() {
        if (TextUtils.isEmpty(originalJson)) {
            return "{}";
        }
        return originalJson;
    }
}
