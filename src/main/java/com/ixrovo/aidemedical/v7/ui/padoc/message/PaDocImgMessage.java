/*
 * Stores an image URL with its message id; CardListData also files these in its image list.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.message;

import com.ixrovo.aidemedical.v7.ui.padoc.PDMessage;

/**
 * 卡片列表中的一张图片，数据为图片地址。
 */
public class PaDocImgMessage extends PDMessage<String> {

    public PaDocImgMessage(String url, long msgId) {
        super(url, msgId);
    }

    /**
     * 图片没有要播报的文字
     */
    @Override
    public String message() {
        return "";
    }
}
