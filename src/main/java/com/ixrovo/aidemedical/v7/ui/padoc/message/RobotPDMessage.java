/*
 * Wraps a RobotProtocol and answers two questions about it: what text to speak, and which card, if
 * any, goes to the card list. Both methods branch first on isOldMessageType. Old messages are read
 * from the MessageIm by msgType, and new ones from the content body's class. Card creation parses
 * JSON, and any parse failure or unusable card yields null instead of an exception, so callers
 * only need a null check.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.message;

import android.text.TextUtils;
import android.util.Log;

import com.ixrovo.aidemedical.v7.entities.CommonImCard;
import com.ixrovo.aidemedical.v7.entities.MessageIm;
import com.ixrovo.aidemedical.v7.entities.doctor.PushCardInfo;
import com.ixrovo.aidemedical.v7.entities.protocol.server.AiRecommendBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.CardBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.Content;
import com.ixrovo.aidemedical.v7.entities.protocol.server.ContentBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.QABody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.QuestionBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.ui.padoc.PDMessage;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;

/**
 * 大白模式下收到的一条聊天消息（机器人或医生发来）。文字由大白播报，
 * 通用卡片、图片和转诊卡片另外放进卡片列表。
 */
public class RobotPDMessage extends PDMessage<RobotProtocol> {

    private static final String TAG = RobotPDMessage.class.getSimpleName();

    /*所在会话*/
    private long mChatId;

    public RobotPDMessage(RobotProtocol robotProtocol, long chatId) {
        // Without an attached MessageIm the id is 0, which CardListData never counts as a
        // duplicate.
        super(robotProtocol, robotProtocol.mMessageIm == null ? 0 : robotProtocol.mMessageIm.msgId);
        mChatId = chatId;
    }

    /**
     * 要播报的文字：医生的文本消息、机器人的文字问题或AI推荐语；其他消息为""
     */
    @Override
    public String message() {
        RobotProtocol protocol = data;
        if (protocol.isOldMessageType) {
            MessageIm messageIm = protocol.mMessageIm;
            // Only msgType 1 with non-null text is spoken for old messages; image, card and
            // transfer messages speak nothing.
            if (messageIm != null && messageIm.msgType == 1 && messageIm.msgText != null) {
                return messageIm.msgText;
            }
            return "";
        }
        ContentBody contentBody = getContentBody(protocol);
        if (contentBody instanceof QABody) {
            QuestionBody questionBody = ((QABody) contentBody).questionBody;
            // Question text is spoken only for the TEXT layout; a PICTURE layout carries the image
            // address in questionText and becomes a card instead.
            if (questionBody != null && QuestionBody.LayoutType.TEXT == questionBody.layout
                    && questionBody.questionText != null) {
                return questionBody.questionText;
            }
        } else if (contentBody instanceof AiRecommendBody) {
            String recommendMsg = ((AiRecommendBody) contentBody).recommendMsg;
            if (recommendMsg != null) {
                return recommendMsg;
            }
        }
        return "";
    }

    /**
     * 这条消息在卡片列表中的卡片：本端可展示的通用卡片（65000 / CardBody）、
     * 图片（3 / 图片问题）或带医生信息的转诊卡片（10031）；其他消息为 null
     */
    public PDMessage obtainCardMessage() {
        RobotProtocol protocol = data;
        if (protocol.isOldMessageType) {
            MessageIm messageIm = protocol.mMessageIm;
            if (messageIm == null) {
                return null;
            }
            // For example, msgType 3 with a non-empty msgImgUrl gives an image card keyed by this
            // message's id, while msgType 1 text gives no card.
            switch (messageIm.msgType) {
                case 65000:
                    return createCardMessage(messageIm.msgText);
                case 3:
                    if (TextUtils.isEmpty(messageIm.msgImgUrl)) {
                        return null;
                    }
                    return new PaDocImgMessage(messageIm.msgImgUrl, msgId);
                case 10031:
                    return createTransferConsultMessage(messageIm.msgText);
                default:
                    return null;
            }
        }
        ContentBody contentBody = getContentBody(protocol);
        // A null content body fails both instanceof tests and falls through to null.
        if (contentBody instanceof CardBody) {
            return createCardMessage(((CardBody) contentBody).content);
        } else if (contentBody instanceof QABody) {
            QuestionBody questionBody = ((QABody) contentBody).questionBody;
            if (questionBody != null && QuestionBody.LayoutType.PICTURE == questionBody.layout
                    && !TextUtils.isEmpty(questionBody.questionText)) {
                return new PaDocImgMessage(questionBody.questionText, msgId);
            }
        }
        return null;
    }

    private static ContentBody getContentBody(RobotProtocol protocol) {
        Content content = protocol.getContent();
        return content == null ? null : content.getContentBody();
    }

    private PDMessage createCardMessage(String cardJson) {
        // Empty JSON is dropped before any parse is tried.
        if (TextUtils.isEmpty(cardJson)) {
            return null;
        }
        CommonImCard card;
        try {
            // Parse errors are logged with the raw JSON and turned into null.
            card = JsonUtil.json2Object(cardJson, CommonImCard.class);
        } catch (Exception e) {
            Log.e(TAG, "createCardMessage error:" + cardJson);
            return null;
        }
        // A card with no platforms list is never shown.
        if (card == null || card.platforms == null) {
            return null;
        }
        for (String platform : card.platforms) {
            // The card is kept if any entry is exactly native; for example, a list of web and
            // native is kept, while web alone is not.
            if ("native".equals(platform)) {
                return new PaDocCommonImCardMessage(card, data, mChatId, msgId);
            }
        }
        return null;
    }

    private PDMessage createTransferConsultMessage(String msgText) {
        if (TextUtils.isEmpty(msgText)) {
            return null;
        }
        try {
            PushCardInfo pushCardInfo = PushCardInfo.deserialize(msgText);
            // A transfer card without a doctor profile is dropped, as is one whose deserialisation
            // throws.
            if (pushCardInfo == null || pushCardInfo.doctorProfile == null) {
                return null;
            }
            return new PaDocTransferConsultMessage(pushCardInfo, msgId);
        } catch (Exception e) {
            Log.e(TAG, "createTransferConsultMessage error:" + msgText);
            return null;
        }
    }
}
