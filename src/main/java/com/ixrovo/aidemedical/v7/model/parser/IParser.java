package com.ixrovo.aidemedical.v7.model.parser;

/**
 * 把一种消息解析成另一种对象（如消息→列表行的数据）。
 */
public interface IParser<I, O> {

    /**
     * 不能解析时返回null。
     */
    O parser(I input);
}
