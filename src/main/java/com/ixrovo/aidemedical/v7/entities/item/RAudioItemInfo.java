/*
 * Received voice row: the audio address, its length in seconds, the source message and, for robot
 * voice questions, the robot protocol.
 */
package com.ixrovo.aidemedical.v7.entities.item;

import com.ixrovo.aidemedical.v7.entities.MessageIm;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;

/**
 * 收到的语音消息。
 */
public class RAudioItemInfo extends BaseItemInfo {

    public String mAudioUrl;
    /*时长（秒）*/
    public int audioLength;
    /*语音所在的消息*/
    public MessageIm msg;
    /*机器人语音问题所在的协议*/
    public RobotProtocol robotProtocol;
}
