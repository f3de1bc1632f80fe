/*
 * Wraps a plain string as a chat message; message() hands back the stored text unchanged.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.message;

import com.ixrovo.aidemedical.v7.ui.padoc.PDMessage;

/**
 * 一条文本消息：大白要播报的提示，或用户说出的内容。
 */
public class TextPDMessage extends PDMessage<String> {

    public TextPDMessage(String text) {
        super(text);
    }

    @Override
    public String message() {
        return data;
    }
}
