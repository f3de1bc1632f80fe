/*
 * Built with chained setters and run by start. start picks a chat id, loads the first page of
 * stored messages for it, and feeds each qualifying message's card to the card manager. A message
 * is kept only if its userType is 0, it was sent no earlier than the consult start time, and it
 * converts to a protocol that yields a card. The card manager's duplicate check stops cards
 * already present from being added twice.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.message;

import com.ixrovo.aidemedical.v7.entities.MessageIm;
import com.ixrovo.aidemedical.v7.entities.consulting.ConsultantInfo;
import com.ixrovo.aidemedical.v7.entities.consulting.SimpleContext;
import com.ixrovo.aidemedical.v7.entities.doctor.DoctorInfoWrapper;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.model.impl.ConsultationDbProvider;
import com.ixrovo.aidemedical.v7.ui.padoc.PADoctorDelegate;
import com.ixrovo.aidemedical.v7.ui.padoc.PDMessage;
import com.ixrovo.aidemedical.v7.utils.MessageImUtils;

import java.util.List;

/**
 * 重新进入已有的大白问诊时，从本地消息记录中找回本次问诊收到的卡片，放回卡片列表。
 * 会话取问诊上下文中的接诊医生（没有时取大白配置的医生），只看问诊开始之后的消息。
 */
public class HistoryCardMessageFinder {

    /*读取的消息条数，与聊天页首次加载相同*/
    private static final int PAGE_SIZE = 20;

    private PADoctorDelegate mDoctorConsulting;
    private CardListManager mCardListManager;
    private DoctorInfoWrapper mDoctorInfoWrapper;

    public static HistoryCardMessageFinder get() {
        return new HistoryCardMessageFinder();
    }

    public HistoryCardMessageFinder withDoctorConsulting(PADoctorDelegate doctorConsulting) {
        mDoctorConsulting = doctorConsulting;
        return this;
    }

    public HistoryCardMessageFinder withCardListManager(CardListManager cardListManager) {
        mCardListManager = cardListManager;
        return this;
    }

    public HistoryCardMessageFinder withDoctorInfoWrapper(DoctorInfoWrapper doctorInfoWrapper) {
        mDoctorInfoWrapper = doctorInfoWrapper;
        return this;
    }

    public void start() {
        // Each link may be null; a missing wrapper or context simply leaves consultantInfo to the
        // fallback below.
        SimpleContext simpleContext = mDoctorInfoWrapper == null ? null : mDoctorInfoWrapper.simpleContext;
        ConsultantInfo consultantInfo = simpleContext == null ? null : simpleContext.consultantInfo;
        if (consultantInfo == null && mDoctorConsulting != null) {
            consultantInfo = mDoctorConsulting.getConsultantInfo();
        }
        // Without a positive consultant id there is nothing to load, so start returns without a
        // query.
        if (consultantInfo == null || consultantInfo.consultantId <= 0) {
            return;
        }
        final long chatId = consultantInfo.consultantId;
        // A start time of 0 lets every message with a non-negative send date pass the time filter.
        final long startTime = simpleContext == null || simpleContext.commonInfo == null
                ? 0 : simpleContext.commonInfo.gmtStartConsult;
        // Only the first page, at most 20 messages from offset 0, is scanned; cards outside it are
        // not restored.
        new ConsultationDbProvider().loadMessageList(chatId, 0, PAGE_SIZE,
                new ConsultationDbProvider.ILoadListListener<MessageIm>() {
                    @Override
                    public void onCompleted(List<MessageIm> dataList) {
                        for (MessageIm messageIm : dataList) {
                            // For example, with startTime 1000 a message sent at 999 is skipped
                            // and one sent at 1000 is kept.
                            if (messageIm.userType != 0 || messageIm.getMsgSendDate() < startTime) {
                                continue;
                            }
                            RobotProtocol protocol = MessageImUtils.convertByMessageIm(messageIm);
                            if (protocol == null) {
                                continue;
                            }
                            // chatId is passed so a common card can carry its chat; a null card or
                            // a missing manager drops the message.
                            PDMessage cardMessage = new RobotPDMessage(protocol, chatId).obtainCardMessage();
                            if (cardMessage != null && mCardListManager != null) {
                                mCardListManager.addCardMessage(cardMessage);
                            }
                        }
                    }
                });
    }
}
