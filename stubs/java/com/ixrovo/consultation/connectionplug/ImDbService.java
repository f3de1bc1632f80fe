/*
 * Stand-in for the host bridge's IM message database (com.ixrovo.consultation.connectionplug):
 * messages (MessageIm JSON) kept in memory, each with a local "_id" in arrival order and
 * belonging to the chat of its "chatId". ImCoreService stores what is sent and received here.
 * Loads answer on the main thread, after the call returns. The store starts with the data file's
 * "imHistory" (earlier messages of some chats).
 */
package com.ixrovo.consultation.connectionplug;

import android.content.Context;

import com.ixrovo.consultation.server.ServerData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImDbService {

    public interface ILoadListListener<T> {
        void onCompleted(List<T> list);
    }

    public interface ILoadDataListener<T> {
        void onCompleted(T data);
    }

    /** All chats' messages in "_id" order. */
    private final List<JSONObject> mMessages = new ArrayList<>();
    private long mLastLocalId;

    ImDbService() {
        JSONArray seed = ServerData.load().optJSONArray("imHistory");
        for (int i = 0; seed != null && i < seed.length(); i++) {
            store(seed.optJSONObject(i));
        }
    }

    /**
     * Stores a copy of the message with the next local "_id"; returns the stored JSON text.
     */
    synchronized String store(JSONObject message) {
        try {
            message.put("_id", ++mLastLocalId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mMessages.add(message);
        return message.toString();
    }

    /**
     * Up to count messages of the chat, oldest first: the newest ones when startMsgId is 0 or
     * less, else those whose "_id" is below startMsgId.
     */
    public void loadMessageIms(long chatId, long startMsgId, int count, final ILoadListListener<String> listener) {
        final List<String> page = new ArrayList<>();
        synchronized (this) {
            for (int i = mMessages.size() - 1; i >= 0 && page.size() < count; i--) {
                JSONObject message = mMessages.get(i);
                if (message.optLong("chatId") == chatId && (startMsgId <= 0 || message.optLong("_id") < startMsgId)) {
                    page.add(0, message.toString());
                }
            }
        }
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                listener.onCompleted(page);
            }
        });
    }

    /** The message with that msgId, or null. */
    public void loadMessageImByMsgId(long msgId, final ILoadDataListener<String> listener) {
        JSONObject message = find(msgId);
        final String data = message == null ? null : message.toString();
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                listener.onCompleted(data);
            }
        });
    }

    /** Deletes the message the JSON names: by its "_id" when it has one, else by its "msgId". */
    public synchronized void deleteMessage(long id, String messageImJson) {
        JSONObject target;
        try {
            target = new JSONObject(messageImJson);
        } catch (JSONException e) {
            return;
        }
        String key = target.optLong("_id") > 0 ? "_id" : "msgId";
        long value = target.optLong(key);
        for (Iterator<JSONObject> it = mMessages.iterator(); it.hasNext(); ) {
            if (it.next().optLong(key) == value) {
                it.remove();
            }
        }
    }

    /**
     * Deletes the chat's message with that msgId and, when andLater, the chat's messages stored
     * after it (the robot's messages that a rollback cancels).
     */
    public synchronized void cancelRobotMsgIms(long chatId, long msgId, boolean andLater) {
        long fromLocalId = -1;
        for (Iterator<JSONObject> it = mMessages.iterator(); it.hasNext(); ) {
            JSONObject message = it.next();
            if (message.optLong("chatId") != chatId) {
                continue;
            }
            if (message.optLong("msgId") == msgId) {
                fromLocalId = message.optLong("_id");
                it.remove();
            } else if (andLater && fromLocalId >= 0 && message.optLong("_id") > fromLocalId) {
                it.remove();
            }
        }
    }

    public synchronized void updateAudioMsgRead(Context context, long msgId) {
        JSONObject message = find(msgId);
        if (message != null) {
            try {
                message.put("isAudioRead", 1);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private synchronized JSONObject find(long msgId) {
        for (JSONObject message : mMessages) {
            if (message.optLong("msgId") == msgId) {
                return message;
            }
        }
        return null;
    }
}
