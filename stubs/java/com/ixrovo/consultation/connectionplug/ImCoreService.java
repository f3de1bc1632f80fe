/*
 * Stand-in for the host bridge's IM connection (com.ixrovo.consultation.connectionplug): there is
 * no IM server here. The connection is up as soon as it is created; a sent message (MessageIm
 * JSON) is stored in ImDbService under its chat and reported sent; deliverMessage stores a
 * message from the other side (doctor or robot) and pushes it, as a real IM push would be. Each sent
 * message also reaches the replacement server's robot, whose replies are delivered the same way.
 * dropConnection / restoreConnection stand for the network going away and coming back: while the
 * connection is down, a sent message is stored as failed (status -1) and reported so.
 * Callbacks come on the main thread, after the call returns.
 */
package com.ixrovo.consultation.connectionplug;

import android.util.Log;

import com.ixrovo.consultation.server.ConsultServer;
import com.ixrovo.consultation.server.RobotApi;
import com.ixrovo.consultation.server.ServerAnswer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ImCoreService {

    private static final String TAG = "ImCoreService";

    /** MessageIm status of a message that reached the server. */
    public static final int STATUS_SENT = 1;
    /** MessageIm status of a message that could not be sent. */
    public static final int STATUS_FAILED = -1;

    public interface Callback {
        void onReceiveMessage(String content);

        void onMessageStatusChange(long toId, long msgId, int status, int msgType, long gmtCreate);

        void onXMPPConnect();

        void onXMPPDisconnect();
    }

    private Callback mCallback;
    private boolean mConnected = true;

    ImCoreService() {
    }

    public void createConnection(final Callback callback) {
        mCallback = callback;
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onXMPPConnect();
            }
        });
    }

    /**
     * Stores the message as sent by the user (status 1, userType 1, msgSendDate now when unset)
     * and reports its status; while the connection is down, as failed (status -1).
     */
    public void sendMessage(String messageImJson) {
        final JSONObject message;
        final int status = mConnected ? STATUS_SENT : STATUS_FAILED;
        try {
            message = new JSONObject(messageImJson);
            message.put("status", status);
            message.put("userType", 1);
            if (message.optLong("msgSendDate") <= 0) {
                message.put("msgSendDate", System.currentTimeMillis());
            }
        } catch (JSONException e) {
            Log.w(TAG, "not a message: " + messageImJson);
            return;
        }
        ConnPlug.get().getImDbService().store(message);
        Log.i(TAG, "sent " + message);
        final Callback callback = mCallback;
        if (callback != null) {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    callback.onMessageStatusChange(message.optLong("toId"), message.optLong("msgId"), status,
                            message.optInt("msgType"), message.optLong("msgSendDate"));
                }
            });
        }
        if (mConnected) {
            deliverRobotReplies(message);
        }
    }

    /** What the server's robot answers to a sent message, delivered as messages from the other side. */
    private void deliverRobotReplies(JSONObject message) {
        Map<String, String> params = new HashMap<>();
        params.put("message", message.toString());
        ServerAnswer answer = ConsultServer.get().answer(RobotApi.IM_USER_MESSAGE, params);
        try {
            JSONArray replies = new JSONObject(answer.body).optJSONArray("replies");
            for (int i = 0; replies != null && i < replies.length(); i++) {
                deliverMessage(replies.getJSONObject(i).toString());
            }
        } catch (JSONException e) {
            Log.w(TAG, "robot replies: " + answer.body);
        }
    }

    /** A raw stanza, such as a read "ack"; nothing here reads it, so it is only logged. */
    public void send(String type, String toUserId, String body, String xmlns, String subject,
                     Map<String, ?> extraProperties) {
        Log.i(TAG, "send " + type + " to " + toUserId + " " + xmlns + " " + extraProperties);
    }

    /** The connection here never drops: nothing to check. */
    public void checkImStatus() {
        Log.i(TAG, "checkImStatus: connected");
    }

    /** The network goes away: the connection reports it is down. */
    public void dropConnection() {
        mConnected = false;
        final Callback callback = mCallback;
        if (callback != null) {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    callback.onXMPPDisconnect();
                }
            });
        }
    }

    /** The network is back: the connection reports it is up. */
    public void restoreConnection() {
        mConnected = true;
        final Callback callback = mCallback;
        if (callback != null) {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    callback.onXMPPConnect();
                }
            });
        }
    }

    public void destroy() {
        mCallback = null;
    }

    /**
     * A message from the other side of the chat (MessageIm JSON with its chatId, msgId, fromId,
     * ...): stored as received (userType 0) and pushed to the connection's callback.
     */
    public void deliverMessage(String messageImJson) throws JSONException {
        JSONObject message = new JSONObject(messageImJson);
        message.put("userType", 0);
        final String stored = ConnPlug.get().getImDbService().store(message);
        final Callback callback = mCallback;
        if (callback != null) {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    callback.onReceiveMessage(stored);
                }
            });
        }
    }
}
