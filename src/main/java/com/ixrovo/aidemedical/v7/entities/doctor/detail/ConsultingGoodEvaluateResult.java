/*
 * Declares count, list and showAll fields, while its deserialize methods build and return
 * ConsultingEvaluaResult objects by the same steps that class uses, with each element parsed by
 * ConsulteEvaluaInfo. serialize writes this instance's count and list in the same shape, with the
 * key names count and list.
 */
package com.ixrovo.aidemedical.v7.entities.doctor.detail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsultingGoodEvaluateResult {
    public long count;
    public List<ConsulteEvaluaInfo> list;
    public long showAll;

    /**
     * Passes the text straight to the JSONObject constructor, so empty or malformed text raises
     * JSONException.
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
                // Elements that are JSON null or not objects are skipped, so the result list can
                // be shorter than the array.
                JSONObject listObjectJsonObject = listJsonArray.optJSONObject(listArrayIndex);
                if (listObjectJsonObject == null || listObjectJsonObject == JSONObject.NULL) {
                    continue;
                }
                // An empty object element yields a null entry here, since
                // ConsulteEvaluaInfo.deserialize returns null for it.
                object.list.add(ConsulteEvaluaInfo.deserialize(listObjectJsonObject));
            }
        }
        return object;
    }


    /**
     * count is always written; list is written only when non-null, and its null entries are
     * dropped from the array.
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
