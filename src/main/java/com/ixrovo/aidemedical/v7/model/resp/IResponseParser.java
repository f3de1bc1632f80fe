/*
 * A parser handles one response at a time.
 */
package com.ixrovo.aidemedical.v7.model.resp;

/**
 * 解析一次接口结果（通常是 ResponseEvent）并更新界面。
 */
public interface IResponseParser<T> {

    void parse(T t);
}
