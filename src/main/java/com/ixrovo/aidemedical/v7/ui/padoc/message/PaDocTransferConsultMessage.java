/*
 * Holds a deserialised PushCardInfo with its message id, which the card list uses to skip a
 * transfer card it already has.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.message;

import com.ixrovo.aidemedical.v7.entities.doctor.PushCardInfo;
import com.ixrovo.aidemedical.v7.ui.padoc.PDMessage;

/**
 * 卡片列表中的转诊卡片（消息类型 10031）。
 */
public class PaDocTransferConsultMessage extends PDMessage<PushCardInfo> {

    public PaDocTransferConsultMessage(PushCardInfo pushCardInfo, long msgId) {
        super(pushCardInfo, msgId);
    }

    /**
     * 卡片没有要播报的文字
     */
    @Override
    public String message() {
        return "";
    }
}
