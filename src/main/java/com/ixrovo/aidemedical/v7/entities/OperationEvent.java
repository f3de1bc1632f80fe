/*
 * Event object posted when a model operation finishes, built by chaining
 * create().operationId(..).operationResult(..), where each setter returns the same instance.
 */
package com.ixrovo.aidemedical.v7.entities;

/**
 * 模型层完成一个操作后通知界面：操作 id 和结果。
 */
public class OperationEvent {

    public long operationId;
    public Object operationResult;

    public static OperationEvent create() {
        return new OperationEvent();
    }

    public OperationEvent operationId(long operationId) {
        this.operationId = operationId;
        return this;
    }

    public OperationEvent operationResult(Object operationResult) {
        this.operationResult = operationResult;
        return this;
    }
}
