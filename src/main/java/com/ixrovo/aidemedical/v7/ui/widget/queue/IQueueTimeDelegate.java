/*
 * Binds the queue data of a consultation order to a view and releases it when the view is left.
 */
package com.ixrovo.aidemedical.v7.ui.widget.queue;

/**
 * 排队等待视图的数据绑定：绑定问诊单的排队信息，离开时释放（停计时、取消请求）。
 */
public interface IQueueTimeDelegate<T> {

    void bindData(long consultOrderId, T data);

    void release();
}
