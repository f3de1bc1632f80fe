/*
 * Part of the replacement of the server behind the plug-in's requests (the real server is not
 * served): the handler of consult.getConsultingContext.
 */
package com.ixrovo.consultation.server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * consult.getConsultingContext: doctorId, consultFeatures (ConsultFeatures JSON) → the user's
 * consulting context with that doctor (ChooseAndGetConsultingContext: consultingInfo, the sync
 * consultation; asyncConsultingInfo, the async one), from the state's "consultingContexts"
 * records (one per doctorId). A doctor with no record gives the empty context: no consultation.
 */
final class ConsultContextApi {

    private ConsultContextApi() {
    }

    static void register(ConsultServer server) {
        server.register("consult.getConsultingContext", new ApiHandler() {
            @Override
            public JSONObject handle(Params params, ServerState state) throws ApiError, JSONException {
                long doctorId = params.requireId("doctorId");
                String features = params.requireString("consultFeatures");
                try {
                    new JSONObject(features);
                } catch (JSONException e) {
                    throw new ApiError(ApiError.REFUSED, "bad param: consultFeatures=" + features);
                }
                try {
                    return new JSONObject(state.findById("consultingContexts", "doctorId", doctorId).toString());
                } catch (ApiError none) {
                    return new JSONObject();
                }
            }
        });
    }
}
