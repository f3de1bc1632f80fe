/*
 * Stand-in for the host bridge's local store of service tips (com.ixrovo.consultation.connectionplug):
 * the tips (MedicalServiceMessage JSON: messageID, content = MedicalServiceContent JSON text,
 * isClick, isRead, pushTime) kept in memory, seeded from the data file's "serviceTips". Loads
 * answer on the main thread, after the call returns.
 */
package com.ixrovo.consultation.connectionplug;

import android.content.Context;

import com.ixrovo.consultation.server.ServerData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DbService {

    public interface ILoadListListener<T> {
        void onCompleted(List<T> data);
    }

    private List<JSONObject> mTips;

    DbService() {
    }

    /**
     * One page of tips, newest pushTime first: rows offset to offset + pageSize - 1.
     */
    public void getServiceTipMsg(Context context, int offset, int pageSize, final ILoadListListener<String> listener) {
        final List<String> page = new ArrayList<>();
        synchronized (this) {
            List<JSONObject> sorted = new ArrayList<>(tips());
            Collections.sort(sorted, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return Long.compare(b.optLong("pushTime"), a.optLong("pushTime"));
                }
            });
            for (int i = offset; i < sorted.size() && i < offset + pageSize; i++) {
                page.add(sorted.get(i).toString());
            }
        }
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                listener.onCompleted(page);
            }
        });
    }

    /** The tip was opened: isClick = 1. */
    public synchronized void updateServiceTipMsgClick(Context context, long messageID) {
        for (JSONObject tip : tips()) {
            if (tip.optLong("messageID") == messageID) {
                put(tip, "isClick", 1);
            }
        }
    }

    /** The list was seen: every tip isRead = 1 (the unread badge is cleared). */
    public synchronized void updateServiceTipMsgRead(Context context) {
        for (JSONObject tip : tips()) {
            put(tip, "isRead", 1);
        }
    }

    private List<JSONObject> tips() {
        if (mTips == null) {
            mTips = new ArrayList<>();
            JSONArray seed = ServerData.load().optJSONArray("serviceTips");
            for (int i = 0; seed != null && i < seed.length(); i++) {
                mTips.add(seed.optJSONObject(i));
            }
        }
        return mTips;
    }

    private static void put(JSONObject tip, String key, int value) {
        try {
            tip.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
