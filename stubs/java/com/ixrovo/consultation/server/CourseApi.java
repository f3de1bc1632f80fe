/*
 * Part of the replacement of the server behind the plug-in's requests (the real server is not
 * served): the handlers of the course.* API names.
 */
package com.ixrovo.consultation.server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * course.getCoachesInfo: coachId → that coach's record (CoachInfo: photograph, ...) from the
 * state's "coaches".
 */
final class CourseApi {

    private CourseApi() {
    }

    static void register(ConsultServer server) {
        server.register("course.getCoachesInfo", new ApiHandler() {
            @Override
            public JSONObject handle(Params params, ServerState state) throws ApiError, JSONException {
                long coachId = params.requireId("coachId");
                return new JSONObject(state.findById("coaches", "coachId", coachId).toString());
            }
        });
    }
}
