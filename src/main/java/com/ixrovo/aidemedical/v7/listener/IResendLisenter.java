package com.ixrovo.aidemedical.v7.listener;

import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;

/**
 * Answer to the "resend?" dialog of a failed message. The message is handed over as its protocol.
 *
 * @param <T> the kind of message the dialog resends
 */
public interface IResendLisenter<T> {

    void onConfirm(RobotProtocol protocol);

    void onCancel(RobotProtocol protocol);
}
