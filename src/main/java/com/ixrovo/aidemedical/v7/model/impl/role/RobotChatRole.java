/*
 * Robot-side chat role. Before sending, it turns each outgoing protocol into a RESPONSE and puts
 * the protocol's JSON into the IM message text, then sends that message through the model's IM
 * provider. Its filterMessage and onDestroy take no action.
 */
package com.ixrovo.aidemedical.v7.model.impl.role;

import android.util.Log;

import com.ixrovo.aidemedical.v7.entities.MessageIm;
import com.ixrovo.aidemedical.v7.entities.protocol.server.ProtocolType;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.model.impl.RobotConsultationModelImpl;

/**
 * desc:机器人角色
 */
public class RobotChatRole extends ChatRole {

    public RobotChatRole(RobotConsultationModelImpl robotConsultationModelImpl) {
        super(robotConsultationModelImpl);
    }

    @Override
    public void sendMessage(RobotProtocol protocol) {
        Log.e("RobotModelTAG","sendMessage=====>>" + protocol);
        // This mutates the caller's protocol object, and it must come before toJson so that the
        // serialized text carries RESPONSE as its type.
        protocol.protocolType = ProtocolType.RESPONSE;
        MessageIm messageIm = protocol.getMessageIm();
        // Any existing text in the message is replaced by the full protocol JSON, so the receiver
        // gets the whole protocol rather than plain chat text.
        messageIm.setMsgText(protocol.toJson());
        mRobotConsultationModelImpl.getConsultationImProvider().sendImMessage(messageIm);
    }

    @Override
    public void filterMessage(RobotProtocol protocol) {

    }

    @Override
    public void onDestroy() {

    }
}
