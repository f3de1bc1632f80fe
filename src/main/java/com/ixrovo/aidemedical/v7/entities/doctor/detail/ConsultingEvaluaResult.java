/*
 * Holds a total count and a list of ConsulteEvaluaInfo entries and converts both to and from JSON,
 * passing each list element to ConsulteEvaluaInfo for its own parsing and writing. count is copied
 * as given and is not checked against the list size.
 */
package com.ixrovo.aidemedical.v7.entities.doctor.detail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsultingEvaluaResult implements Serializable {
    public long count;
    public List<ConsulteEvaluaInfo> list;
    private static final long serialVersionUID = -4762210096948150563L;

    /**
     * No null or empty check here, so empty or malformed text raises JSONException rather than
     * returning null.
     */
    public static ConsultingEvaluaResult deserialize(String json) throws JSONException {
        return deserialize(new JSONObject(json));
    }

    public static ConsultingEvaluaResult deserialize(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null || jsonObject == JSONObject.NULL) {
            return null;
        }
        ConsultingEvaluaResult object = new ConsultingEvaluaResult();
        // Becomes 0 when count is missing or not numeric.
        object.count = jsonObject.optLong("count");
        JSONArray listJsonArray = jsonObject.optJSONArray("list");
        if (listJsonArray != null) {
            int listSize = listJsonArray.length();
            object.list = new ArrayList<ConsulteEvaluaInfo>(listSize);
            for (int listArrayIndex = 0; listArrayIndex < listSize; listArrayIndex++) {
                // optJSONObject gives null for a JSON null or a non-object element; such elements
                // are skipped, so list can be shorter than the source array.
                JSONObject listObjectJsonObject = listJsonArray.optJSONObject(listArrayIndex);
                if (listObjectJsonObject == null || listObjectJsonObject == JSONObject.NULL) {
                    continue;
                }
                // An element that is an empty object makes ConsulteEvaluaInfo.deserialize return
                // null, and that null is still added to the list.
                object.list.add(ConsulteEvaluaInfo.deserialize(listObjectJsonObject));
            }
        }
        return object;
    }


    /**
     * Writes count always and list only when it is non-null; null entries are left out, so the
     * written array can be shorter than list.
     */
    public JSONObject serialize() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("count", count);
        if (list != null) {
            JSONArray listJsonArray = new JSONArray();
            for (ConsulteEvaluaInfo listObject : list) {
                if (listObject != null) {
                    listJsonArray.put(listObject.serialize());
                }
            }
            jsonObject.put("list", listJsonArray);
        }
        return jsonObject;
    }
}
