/*
 * Sent voice row: the audio address, its length in seconds and the message carrying it.
 */
package com.ixrovo.aidemedical.v7.entities.item;

import com.ixrovo.aidemedical.v7.entities.MessageIm;

/**
 * 发送的语音消息。
 */
public class SAudioItemInfo extends BaseItemInfo {

    public String mAudioUrl;
    /*时长（秒）*/
    public int audioLength;
    /*语音所在的消息*/
    public MessageIm msg;
}
