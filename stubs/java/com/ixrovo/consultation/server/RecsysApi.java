/*
 * Part of the replacement of the server behind the plug-in's requests (the real server is not
 * served): the handlers of the recsysup.* API names.
 */
package com.ixrovo.consultation.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * recsysup.getConsultTagService: domain, index, count → the page of that domain's tags from the
 * state's "consultTags" (records {domain, tag}, in list order), as RecommendTagResult
 * {isSuccess, recommendList[{tag}]}. A page past the end is empty.
 */
final class RecsysApi {

    private RecsysApi() {
    }

    static void register(ConsultServer server) {
        server.register("recsysup.getConsultTagService", new ApiHandler() {
            @Override
            public JSONObject handle(Params params, ServerState state) throws ApiError, JSONException {
                String domain = params.requireString("domain");
                int index = wholeNumber(params, "index", 0);
                int count = wholeNumber(params, "count", 1);
                JSONArray page = new JSONArray();
                JSONArray tags = state.list("consultTags");
                int seen = 0;
                for (int i = 0; i < tags.length() && page.length() < count; i++) {
                    JSONObject record = tags.getJSONObject(i);
                    if (domain.equals(record.optString("domain")) && seen++ >= index) {
                        page.put(new JSONObject().put("tag", record.getString("tag")));
                    }
                }
                return new JSONObject().put("isSuccess", true).put("recommendList", page);
            }
        });
    }

    /**
     * A whole number param, at least min.
     */
    private static int wholeNumber(Params params, String name, int min) throws ApiError {
        String value = params.requireString(name);
        try {
            int number = Integer.parseInt(value.trim());
            if (number >= min) {
                return number;
            }
        } catch (NumberFormatException ignored) {
        }
        throw new ApiError(ApiError.REFUSED, "bad param: " + name + "=" + value);
    }
}
