/*
 * Helpers that read a robot message's node id and sender and accept null input without throwing.
 */
package com.ixrovo.aidemedical.v7.model;

import android.text.TextUtils;

import com.ixrovo.aidemedical.v7.entities.MessageIm;
import com.ixrovo.aidemedical.v7.entities.protocol.server.Content;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;

/**
 * 机器人消息的小工具。
 */
public class RobotModelUtil {

    private RobotModelUtil() {
    }

    /**
     * 消息所属的机器人节点 id（content 里的 nodeId）；没有消息、没有节点或节点不是数字时为 0。
     */
    public static long getNodeId(RobotProtocol robotProtocol) {
        if (robotProtocol == null) {
            return 0L;
        }
        Content content = robotProtocol.getContent();
        if (content == null || TextUtils.isEmpty(content.nodeId)) {
            return 0L;
        }
        try {
            // Surrounding spaces are trimmed first, so " 42 " gives 42. A value such as "4a", or
            // one beyond the long range, throws here and falls back to 0.
            return Long.parseLong(content.nodeId.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * 是否是本机用户发出的消息（对应 IM 消息的 userType 为 1）。
     */
    public static boolean isSendMsg(RobotProtocol robotProtocol) {
        if (robotProtocol == null) {
            return false;
        }
        MessageIm messageIm = robotProtocol.getMessageIm();
        // A message with no IM part counts as not sent by the user.
        return messageIm != null && messageIm.userType == 1;
    }
}
