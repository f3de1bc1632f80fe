package com.ixrovo.aidemedical.v7.presenter.guide.v2;

import com.ixrovo.aidemedical.v7.entities.fee.BaseItemInfo;
import com.ixrovo.aidemedical.v7.entities.guide.CGSImageItemInfo;
import com.ixrovo.aidemedical.v7.entities.guide.v2.OPMSentenceDTO;

/**
 * 把导诊聊天里的一句话做成列表行。行类型与 ConsultingGuideAdapter 注册的代理一致：
 * 1 导诊医生的文字，2 导诊医生的图片，3 用户的文字，4 用户的图片。
 */
public class MessageItemMaker {

    public static final int TYPE_R_TEXT = 1;
    public static final int TYPE_R_IMG = 2;
    public static final int TYPE_S_TEXT = 3;
    public static final int TYPE_S_IMG = 4;

    /*内容类型：图片*/
    private static final int CONTENT_TYPE_IMG = 2;

    /**
     * An image sentence (content type 2) gives a CGSImageItemInfo of its path; any other sentence
     * (text, a chosen patient's name) a text row. Direction 1 is the user's, shown as sent.
     */
    public static BaseItemInfo createMessage(OPMSentenceDTO sentence) {
        boolean send = sentence.direction == OPMSentenceDTO.DIRECTION_SEND;
        if (sentence.contentType == CONTENT_TYPE_IMG) {
            return new CGSImageItemInfo(send ? TYPE_S_IMG : TYPE_R_IMG, sentence.contentText, send);
        }
        return new BaseItemInfo(send ? TYPE_S_TEXT : TYPE_R_TEXT, sentence.contentText, send);
    }
}
