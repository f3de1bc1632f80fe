package com.ixrovo.aidemedical.v7.entities.protocol.server;

/**
 * 答案选项体。答案视图中只声明了这个类型的字段，回答时发送的选项由 {@link ResponseBody} 承载。
 */
public class AnswerOptionBody {
}
