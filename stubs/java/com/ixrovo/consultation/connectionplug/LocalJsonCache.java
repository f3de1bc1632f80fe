/*
 * Stand-in for the host bridge's key-value JSON cache (com.ixrovo.consultation.connectionplug):
 * each value is kept in memory as its Gson JSON, under its key.
 */
package com.ixrovo.consultation.connectionplug;

import android.content.Context;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class LocalJsonCache {

    private final Map<String, String> mValues = new HashMap<>();

    LocalJsonCache() {
    }

    public synchronized void save(Context context, String key, Object value) {
        mValues.put(key, new Gson().toJson(value));
    }
}
