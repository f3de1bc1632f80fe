package com.ixrovo.aidemedical.v7.utils;

import android.content.Context;
import android.util.Pair;

import com.ixrovo.consultation.connectionplug.ConnPlug;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics events of the plug-in, sent through the host's analytics service.
 */
public class EventHelperUtils {

    public static void onEvent(Context context, String eventId) {
        ConnPlug.get().getSdoAnalyzeService().onEvent(context, eventId);
    }

    /**
     * Event with a label and key/value pairs (none: only the label).
     */
    @SafeVarargs
    public static void onEvent(Context context, String eventId, String label, Pair<String, Object>... pairs) {
        ConnPlug.get().getSdoAnalyzeService().onEvent(context, eventId, label, pairs);
    }

    public static void onEventMap(Context context, String eventId, String label, Map<String, ?> params) {
        ConnPlug.get().getSdoAnalyzeService().onEventMap(context, eventId, label, params);
    }

    /**
     * Event with parameters given as key, value, key, value, ...
     */
    public static void onEventKV(Context context, String eventId, String... keyValues) {
        onEventMap(context, eventId, null, withKVMap(keyValues));
    }

    public static void onEventKV(Context context, String eventId, Map<String, ?> params) {
        onEventMap(context, eventId, null, params);
    }

    /**
     * Page shown (sent from onResume), under the page's event id.
     */
    public static void onResume(Context context, String pageEventId) {
        onEvent(context, pageEventId);
    }

    /**
     * A new map of key, value, key, value, ...; a trailing key without value is dropped.
     */
    public static Map<String, String> withKVMap(String... keyValues) {
        return withKVMap(new HashMap<String, String>(), keyValues);
    }

    /**
     * Adds key, value, key, value, ... to the map and returns it.
     */
    public static Map<String, String> withKVMap(Map<String, String> map, String... keyValues) {
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
