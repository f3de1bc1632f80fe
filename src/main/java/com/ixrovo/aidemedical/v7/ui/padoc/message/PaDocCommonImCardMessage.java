/*
 * Wraps a parsed CommonImCard with the protocol it came from and its chat id; the msgId passed in
 * lets the card list recognise the same message again.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.message;

import com.ixrovo.aidemedical.v7.entities.CommonImCard;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.ui.padoc.PDMessage;

/**
 * 卡片列表中的通用卡片，带着它所在的消息，点击时用于统计和跳转。
 */
public class PaDocCommonImCardMessage extends PDMessage<CommonImCard> {

    /*卡片所在的消息*/
    public RobotProtocol mRobotProtocol;
    /*所在会话*/
    public long mChatId;

    public PaDocCommonImCardMessage(CommonImCard card, RobotProtocol robotProtocol, long chatId, long msgId) {
        super(card, msgId);
        mRobotProtocol = robotProtocol;
        mChatId = chatId;
    }

    /**
     * 卡片没有要播报的文字
     */
    @Override
    public String message() {
        return "";
    }
}
