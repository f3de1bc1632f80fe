/*
 * Doctor-side chat role that sends a protocol's IM message to the model's IM provider as it is.
 * Unlike RobotChatRole, it changes neither the protocol type nor the message text, and its
 * filterMessage takes no action.
 */
package com.ixrovo.aidemedical.v7.model.impl.role;

import android.util.Log;

import com.ixrovo.aidemedical.v7.entities.MessageIm;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.model.impl.RobotConsultationModelImpl;

public class DoctorChatRole extends ChatRole {

    public DoctorChatRole(RobotConsultationModelImpl robotConsultationModelImpl) {
        super(robotConsultationModelImpl);
    }

    @Override
    public void sendMessage(RobotProtocol protocol) {
        // Logs every outgoing protocol at error level under the RobotModelTAG tag.
        Log.e("RobotModelTAG","sendMessage=====>>" + protocol);
        // getMessageIm is used as returned; the protocol's other fields are not copied into the
        // message.
        MessageIm messageIm = protocol.getMessageIm();
        mRobotConsultationModelImpl.getConsultationImProvider().sendImMessage(messageIm);
    }

    @Override
    public void filterMessage(RobotProtocol protocol) {

    }

    @Override
    public void enter() {
        super.enter();
    }

    @Override
    public void onDestroy() {
        stopConsultingTimer();
    }

    private void startConsultingTimer(){
    }

    private void stopConsultingTimer(){
    }
}
