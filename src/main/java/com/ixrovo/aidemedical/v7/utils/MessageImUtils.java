package com.ixrovo.aidemedical.v7.utils;

import android.content.Context;

import com.ixrovo.aidemedical.v7.entities.MessageIm;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns IM messages into chat protocols. A message of a robot type (71000 robot, 71001, 72002 AI)
 * carries RobotProtocol JSON in its text; every other message is an old-format IM message shown
 * by its msgType.
 */
public class MessageImUtils {

    private static final long[] ROBOT_PROTOCOL_TYPES = {71000L, 71001L, 72002L};

    /**
     * Converts each message in order; messages whose robot JSON cannot be parsed are left out.
     */
    public static List<RobotProtocol> convertByMessageIm(List<MessageIm> messageIms) {
        List<RobotProtocol> result = new ArrayList<>();
        for (MessageIm messageIm : messageIms) {
            RobotProtocol robotProtocol = convertByMessageIm(messageIm);
            if (robotProtocol != null) {
                result.add(robotProtocol);
            }
        }
        return result;
    }

    /**
     * The message's protocol: parsed from its text for robot types (null when the JSON is bad),
     * otherwise an old-format protocol around the message.
     */
    public static RobotProtocol convertByMessageIm(MessageIm messageIm) {
        if (isRobotProtocolType(messageIm.getMsgType())) {
            return RobotProtocol.create(messageIm).parse(messageIm.msgText);
        }
        return RobotProtocol.create(messageIm, true);
    }

    /**
     * Whether a control message is shown in the chat: its type is one of R.array.chat_msg_types.
     */
    public static boolean isShowControlMessage(Context context, MessageIm messageIm) {
        return ArrayUtil.contains(ControlMessageUtils.getChatShowControlMessageTypes(context),
                (int) messageIm.getMsgType());
    }

    /**
     * The message shown as plain text instead (e.g. "please update" for a protocol this version
     * cannot show): an old-format text message (msgType 1) with the given text, built on a copy of
     * the protocol's IM message so the original stays as it is. Null when the protocol has no IM
     * message.
     */
    public static RobotProtocol changeRobotProtocolContent(String text, RobotProtocol robotProtocol) {
        MessageIm original = robotProtocol.getMessageIm();
        if (original == null) {
            return null;
        }
        MessageIm messageIm = JsonUtil.json2Object(JsonUtil.obj2Json(original), MessageIm.class);
        messageIm.msgType = 1;
        messageIm.setMsgText(text);
        return RobotProtocol.create(messageIm, true);
    }

    private static boolean isRobotProtocolType(long msgType) {
        for (long type : ROBOT_PROTOCOL_TYPES) {
            if (type == msgType) {
                return true;
            }
        }
        return false;
    }
}
