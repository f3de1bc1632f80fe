/*
 * Stand-in for the host bridge's analytics (com.ixrovo.consultation.connectionplug): nothing is
 * sent anywhere; each event is logged.
 */
package com.ixrovo.consultation.connectionplug;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import java.util.Arrays;
import java.util.Map;

public class SdoAnalyzeService {

    private static final String TAG = "SdoAnalyzeService";

    SdoAnalyzeService() {
    }

    public void onEvent(Context context, String eventId) {
        Log.i(TAG, eventId);
    }

    public void onEvent(Context context, String eventId, String label, Pair<String, ?>[] keyValues) {
        Log.i(TAG, eventId + " " + Arrays.toString(keyValues));
    }

    public void onEventMap(Context context, String eventId, String label, Map<String, ?> params) {
        Log.i(TAG, eventId + " " + params);
    }
}
