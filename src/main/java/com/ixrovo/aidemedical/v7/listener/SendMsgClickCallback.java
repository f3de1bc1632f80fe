package com.ixrovo.aidemedical.v7.listener;

import com.ixrovo.aidemedical.v7.entities.MessageIm;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;

/**
 * Taps on the user's own chat rows.
 */
public interface SendMsgClickCallback {

    /** A sent answer was tapped (to change it). */
    void sendMsgClick(RobotProtocol robotProtocol);

    /** A failed robot answer is sent again. */
    void reSendMsgClick(RobotProtocol robotProtocol);

    /** A failed plain IM message is sent again. */
    void reSendMsgClick(MessageIm messageIm);
}
