/*
 * Part of the replacement of the server behind the plug-in's requests (the real server is not
 * served): the server's state in memory, loaded from the data file.
 */
package com.ixrovo.consultation.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data file's top-level lists (coaches, ...), each a JSON array of records. Handlers read and
 * change them; the server runs one request at a time.
 */
public final class ServerState {

    private final JSONObject mRoot;

    ServerState(JSONObject root) {
        mRoot = root;
    }

    /**
     * The list of that name; an empty list is made when the data file has none.
     */
    public JSONArray list(String name) {
        JSONArray list = mRoot.optJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            try {
                mRoot.put(name, list);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return list;
    }

    /**
     * The record of the list whose idKey equals id.
     */
    public JSONObject findById(String listName, String idKey, long id) throws ApiError {
        JSONArray list = list(listName);
        for (int i = 0; i < list.length(); i++) {
            JSONObject record = list.optJSONObject(i);
            if (record != null && record.optLong(idKey) == id) {
                return record;
            }
        }
        throw new ApiError(ApiError.REFUSED, "no " + listName + " with " + idKey + "=" + id);
    }
}
