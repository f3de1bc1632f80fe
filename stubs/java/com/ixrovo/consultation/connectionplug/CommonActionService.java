/*
 * Stand-in for the host bridge's command bus (com.ixrovo.consultation.connectionplug): the
 * host's own work for an action (doctor profile cache, message-list badge, location refresh,
 * health-treasure banner) has nothing to act on here. Each action is logged and answered with
 * {"action": name} and its plain values (numbers, strings, enum names).
 */
package com.ixrovo.consultation.connectionplug;

import android.util.Log;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

public class CommonActionService {

    private static final String TAG = "CommonActionService";

    CommonActionService() {
    }

    /** Answered when subscribed, on the subscribing thread. */
    public Observable<JSONObject> handAction(final Action action) {
        return Observable.fromCallable(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                JSONObject answer = new JSONObject().put("action", action.getName());
                for (Map.Entry<String, Object> entry : action.getValues().entrySet()) {
                    Object value = entry.getValue();
                    if (value instanceof Number || value instanceof String) {
                        answer.put(entry.getKey(), value);
                    } else if (value instanceof Enum) {
                        answer.put(entry.getKey(), ((Enum<?>) value).name());
                    }
                }
                Log.i(TAG, "handAction " + answer);
                return answer;
            }
        });
    }
}
