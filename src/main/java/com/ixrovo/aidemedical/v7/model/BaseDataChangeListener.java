/*
 * One callback carries every API result, and the request code in the event tells them apart.
 */
package com.ixrovo.aidemedical.v7.model;

import com.ixrovo.aidemedical.v7.entities.ResponseEvent;

/**
 * 模型把接口结果交给展示层：每个结果是一个带请求码的 ResponseEvent。
 */
public interface BaseDataChangeListener {

    void onResponse(ResponseEvent responseEvent);
}
