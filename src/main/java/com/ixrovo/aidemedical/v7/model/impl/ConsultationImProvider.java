/*
 * Holds one IM connection taken from ConnPlug and sends chat messages and read acknowledgements
 * through it. The constructor fetches ImCoreService and opens a connection with the caller's
 * callback. Sending, status checks and acknowledgements all do nothing while the service reference
 * is null, which holds when the plug supplied none or after destroy. Read acknowledgements are
 * built by the inner MessageAskSender, created on first use, which turns either a list of message
 * IDs or one last message ID into an AckMessage addressed to the doctor.
 */
package com.ixrovo.aidemedical.v7.model.impl;

import android.text.TextUtils;
import android.util.Log;

import com.ixrovo.aidemedical.v7.entities.AckMessage;
import com.ixrovo.aidemedical.v7.entities.MessageIm;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.ImCoreService;

import java.util.List;

public class ConsultationImProvider {

    /**
     * Null when ConnPlug returned no service or after destroy; every use checks it first.
     */
    private ImCoreService mImCoreService;

    /**
     * Created lazily by the private senReadMessageAck and then reused.
     */
    private MessageAskSender mMessageAskSender;

    public ConsultationImProvider(ImCoreService.Callback callback) {
        mImCoreService = ConnPlug.get().getImCoreService();
        Log.e("hyy", "ImCoreService =" +mImCoreService  );
        if (mImCoreService != null) {
            mImCoreService.createConnection(callback);
        }
        Log.e("ConsultationImProvider", "Create ConsultationImProvider ===" + mImCoreService);
    }

    /**
     * Nothing is sent when the service is missing, the message is null, or its JSON form is empty.
     */
    public void sendImMessage(MessageIm messageIm) {
        Log.e("RobotModelTAG", "sendMessage() in ConsultationImProvider");
        if (mImCoreService != null && messageIm != null) {
            String message = MessageIm.toJson(messageIm);
            if (!TextUtils.isEmpty(message)) {
                Log.e("RobotModelTAG", "sendImMessage() mesage != null");
                Log.e("hyy", "ImCoreService =" +mImCoreService  );
                mImCoreService.sendMessage(message);
            }
        }
        Log.e("ConsultationImProvider", "Create ConsultationImProvider ==sendImMessage=" + mImCoreService + ":" + messageIm);
    }

    /**
     * Uses the message's sender as userId and its msgId as the last read ID, so no ack goes out
     * when the current user sent lastMsg.
     */
    public void senReadMessageAck(long doctorId, MessageIm lastMsg) {
        if (lastMsg != null) {
        senReadMessageAck(doctorId, lastMsg.fromId, null, lastMsg.msgId);
         }
        Log.e("ConsultationImProvider", "Create ConsultationImProvider ==senReadMessageAck=" + mImCoreService + ":" + lastMsg);
    }

    /**
     * Passes 0 as the last message ID, so only the messageIds list decides whether an ack is sent.
     */
    public void senReadMessageAck(long doctorId, long userId, List<Long> messageIds) {
        senReadMessageAck(doctorId, userId, messageIds, 0);

    }

    private void senReadMessageAck(long doctorId, long userId, List<Long> messageIds, long lastMsg) {
        if (mMessageAskSender == null) {
            mMessageAskSender = new MessageAskSender();
        }
        mMessageAskSender.senReadMessageAck(doctorId, userId, messageIds, lastMsg);
    }

    public void checkImStatus() {
        if (mImCoreService != null) {
            mImCoreService.checkImStatus();
        }
    }

    /**
     * Clearing the reference after destroy makes later calls, including a second destroy, do
     * nothing.
     */
    public void destroy() {
        if (mImCoreService != null) {
            mImCoreService.destroy();
            mImCoreService = null;
        }

        Log.e("ConsultationImProvider", "Create ConsultationImProvider ==destroy=" + mImCoreService);

    }

    /**
     * Inner, not static, so it reads the outer mImCoreService at send time and stops sending once
     * destroy has run.
     */
    private class MessageAskSender {
        private void senReadMessageAck(long doctorId, long userId, List<Long> messageIds, long lastMsg) {
            long myId = ConnPlug.get().getUserProfileService().getUserId();
            // Skips the ack when doctorId is zero or negative, or when userId equals the current
            // user's ID.
            if (doctorId <= 0 || myId == userId) {
                return;
            }
            // At least one target is required: a positive lastMsg or a non-empty messageIds list.
            if (lastMsg <= 0 && (messageIds == null || messageIds.isEmpty())) {
                return;
            }

            AckMessage.ReadAck readAck = new AckMessage.ReadAck()
                    .create()
                    .fromId("" + myId)
                    .userId("" + myId)
                    .entranceDoctorId("" + doctorId);
            // The list takes precedence over lastMsg; IDs 11, 12 and 13 become "11,12,13" after
            // the trailing comma is trimmed.
            if (messageIds != null && !messageIds.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                for (Long item : messageIds) {
                    builder.append(item).append(",");
                }
                String messageId = builder.toString();
                if (messageId.endsWith(",")) {
                    messageId = messageId.substring(0, messageId.length() -1);
                }
                readAck.messageIds(messageId);
            } else {
                readAck.lastMessageId("" + lastMsg);
            }


            AckMessage ackMessage = AckMessage.create().toUserId("" + doctorId)
                    .body(readAck.build()).build();

            // The ack is built even if the service was cleared in the meantime, but is only sent
            // while it is still present.
            if (mImCoreService != null) {
                mImCoreService.send("ack", ackMessage.getToUerId(),
                            null, ackMessage.getXmlns(), null,
                        ackMessage.getExtraProperties());
            }
        }

    }


}
