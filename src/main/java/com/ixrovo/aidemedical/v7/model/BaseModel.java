/*
 * Models expose their presenter and decide for themselves how a failed request is handled.
 */
package com.ixrovo.aidemedical.v7.model;

/**
 * 模型的基类：持有它的 presenter，并统一处理请求出错。
 */
public abstract class BaseModel {

    public abstract Object getPresenter();

    /**
     * 请求出错时调用。
     */
    protected abstract void handleThrowable(Throwable throwable);
}
