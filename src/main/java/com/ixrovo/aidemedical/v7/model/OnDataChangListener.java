/*
 * Presenter-side callbacks of the consultation model, where T is the item type of the message
 * list. List changes come as a single added item, a range inserted at a position, or a recalled
 * item popped. Status, connection, API result, operation and timer changes each have a callback of
 * their own.
 */
package com.ixrovo.aidemedical.v7.model;

import com.ixrovo.aidemedical.v7.entities.MessageEvent;
import com.ixrovo.aidemedical.v7.entities.OperationEvent;
import com.ixrovo.aidemedical.v7.entities.ResponseEvent;
import com.ixrovo.aidemedical.v7.entities.inquiry.CheckUserBalanceResult;
import com.ixrovo.aidemedical.v7.model.timer.ConsultingTimeEvent;

import java.util.List;

/**
 * 会话模型把数据变化交给展示层：消息、消息状态、连接状态、接口结果和问诊计时。
 */
public interface OnDataChangListener<T> {

    /** 从数据库读到一页消息（首屏或更早的历史） */
    void onChange(MessageEvent<T> messageEvent);

    void onMessageStatusChange(long toId, long msgId, int status, int msgType, long gmtCreate);

    void onXMPPConnect();

    void onXMPPDisconnect();

    void onResponse(ResponseEvent responseEvent);

    void onOperationHandler(OperationEvent operationEvent);

    void addMessageItem(T item);

    /**
     * positionStart is the list index where the items are inserted.
     */
    void addRangeMessageItem(int positionStart, List<T> items);

    /** 撤回已发送的消息 */
    void revertMessagePop(T item);

    /** 没有更早的历史消息了 */
    void histroyMsgNotMore();

    void onConsultingTimeScheduleUpdate(ConsultingTimeEvent consultingTimeEvent);

    /** 医生请求结束问诊 */
    void showResolve(String msg);

    /** 进入医生诊室 */
    void pullInDoctorRoom();

    /** 医生请求续费 */
    void showRenewalView(CheckUserBalanceResult result);
}
