/*
 * Stand-in for the host bridge's user profile (com.ixrovo.consultation.connectionplug): the
 * logged-in user from system properties, or defaults: "stub.user.id" (10001), "stub.user.phone"
 * (13800000000), "stub.user.type" (3: logged in; 2: a guest who must log in). The location is
 * "stub.user.latitude" / "stub.user.longitude"; with neither set there is no fix and the answer
 * is empty.
 */
package com.ixrovo.consultation.connectionplug;

import android.content.Context;

import com.ixrovo.consultation.connectionplug.callback.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileService {

    UserProfileService() {
    }

    public long getUserId() {
        return Long.getLong("stub.user.id", 10001L);
    }

    public int getUserType() {
        return Integer.getInteger("stub.user.type", 3);
    }

    public String getPhone() {
        return System.getProperty("stub.user.phone", "13800000000");
    }

    /**
     * Answers on the main thread, after the call returns, with LocationInfo JSON
     * {"latitude", "longitude"}, or "" when there is no fix.
     */
    public void getLocation(Context context, final JsonCallback callback) {
        String latitude = System.getProperty("stub.user.latitude");
        String longitude = System.getProperty("stub.user.longitude");
        String json = "";
        if (latitude != null && longitude != null) {
            try {
                json = new JSONObject()
                        .put("latitude", Double.parseDouble(latitude))
                        .put("longitude", Double.parseDouble(longitude))
                        .toString();
            } catch (JSONException | NumberFormatException e) {
                json = "";
            }
        }
        final String answer = json;
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                callback.callback(answer);
            }
        });
    }
}
