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

    /**
     * A doctor's keys in "doctors" and in "chatDoctors": a doctor that one of the two lists holds
     * is found in the other too, under that list's keys, so each doctor opens its page and its chat.
     */
    private static final String[][] DOCTOR_KEYS = {{"doctorId", "consultantId"}, {"name", "consultantName"},
            {"imgUrl", "consultantAvatar"}, {"jobTitleDesc", "doctorTitle"}, {"deptName", "deptName"},
            {"consultAbilityMask", "consultantAbilityMask"}, {"doctorSource", "doctorSource"},
            {"templateId", "templateId"}, {"praiseRate", "praiseRate"}, {"replyNum", "replyNum"},
            {"expertIn", "expertIn"}, {"introduction", "introduction"}};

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
     * The record of the list whose idKey equals id; for a doctor that only the other doctors' list
     * holds, a copy of that record under this list's keys.
     */
    public JSONObject findById(String listName, String idKey, long id) throws ApiError {
        JSONObject record = find(listName, idKey, id);
        int from = "doctors".equals(listName) ? 1 : "chatDoctors".equals(listName) ? 0 : -1;
        JSONObject other = record != null || from < 0 ? null
                : find(from == 1 ? "chatDoctors" : "doctors", DOCTOR_KEYS[0][from], id);
        if (other != null) {
            record = new JSONObject();
            for (String[] keys : DOCTOR_KEYS) {
                try {
                    record.putOpt(keys[1 - from], other.opt(keys[from]));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        if (record == null) {
            throw new ApiError(ApiError.REFUSED, "no " + listName + " with " + idKey + "=" + id);
        }
        return record;
    }

    private JSONObject find(String listName, String idKey, long id) {
        JSONArray list = list(listName);
        for (int i = 0; i < list.length(); i++) {
            JSONObject record = list.optJSONObject(i);
            if (record != null && record.optLong(idKey) == id) {
                return record;
            }
        }
        return null;
    }
}
