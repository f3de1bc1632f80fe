/*
 * Part of the replacement of the server behind the plug-in's requests (the real server is not
 * served): the handlers of the doctormanager.* API names.
 */
package com.ixrovo.consultation.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Doctors are the state's "doctors" (doctorId, profile, status, ...); their evaluations are the
 * state's "doctorEvaluations" (doctorId and the evaluation), newest first.
 * <ul>
 * <li>doctormanager.getDoctorHomePageInfoH5: doctorId → the doctor's home page: simpleDoctorInfo,
 * the doctor's newest good evaluations (evaluate 1, at most 3) as evaluateInfos, and count, the
 * number of all the doctor's evaluations;</li>
 * <li>doctormanager.pageQueryConsultEvaluateInfoH5: doctorId, pageIndex (from 1), pageSize → that
 * page of all the doctor's evaluations, with count; a page past the end is empty;</li>
 * <li>doctormanager.getDoctorInfo: doctorId → DoctorInfo (status, doctorSource,
 * consultAbilityMask, ...).</li>
 * </ul>
 * An id the state does not hold is refused.
 */
final class DoctorApi {

    /** How many good evaluations the home page shows. */
    private static final int HOME_PAGE_EVALUATES = 3;
    private static final int GOOD_EVALUATE = 1;

    private static final String[] SIMPLE_DOCTOR_INFO_KEYS = {"doctorId", "name", "imgUrl", "jobTitleAlias",
            "jobTitleDesc", "deptName", "praiseRate", "replyNum", "expertIn", "introduction", "isCharged",
            "onlineStatus"};
    private static final String[] DOCTOR_INFO_KEYS = {"doctorId", "name", "imgUrl", "isCoach", "isCharged",
            "consultAbilityMask", "status", "doctorSource"};
    private static final String[] EVALUATE_INFO_KEYS = {"avatar", "nick", "title", "userName", "rate", "evaluate"};

    private DoctorApi() {
    }

    static void register(ConsultServer server) {
        server.register("doctormanager.getDoctorHomePageInfoH5", new ApiHandler() {
            @Override
            public JSONObject handle(Params params, ServerState state) throws ApiError, JSONException {
                JSONObject doctor = state.findById("doctors", "doctorId", params.requireId("doctorId"));
                JSONArray evaluations = evaluationsOf(state, doctor.getLong("doctorId"));
                JSONArray good = new JSONArray();
                for (int i = 0; i < evaluations.length() && good.length() < HOME_PAGE_EVALUATES; i++) {
                    if (evaluations.getJSONObject(i).optInt("evaluate") == GOOD_EVALUATE) {
                        good.put(copy(evaluations.getJSONObject(i), EVALUATE_INFO_KEYS));
                    }
                }
                return new JSONObject()
                        .put("simpleDoctorInfo", copy(doctor, SIMPLE_DOCTOR_INFO_KEYS))
                        .put("evaluateInfos", good)
                        .put("count", evaluations.length());
            }
        });
        server.register("doctormanager.pageQueryConsultEvaluateInfoH5", new ApiHandler() {
            @Override
            public JSONObject handle(Params params, ServerState state) throws ApiError, JSONException {
                JSONObject doctor = state.findById("doctors", "doctorId", params.requireId("doctorId"));
                long pageIndex = params.requireId("pageIndex");
                long pageSize = params.requireId("pageSize");
                JSONArray evaluations = evaluationsOf(state, doctor.getLong("doctorId"));
                JSONArray page = new JSONArray();
                for (long i = (pageIndex - 1) * pageSize; i < evaluations.length() && page.length() < pageSize; i++) {
                    page.put(copy(evaluations.getJSONObject((int) i), EVALUATE_INFO_KEYS));
                }
                return new JSONObject()
                        .put("baseResult", new JSONObject().put("isSuccess", true).put("errorCode", 0))
                        .put("count", evaluations.length())
                        .put("evaluateList", page);
            }
        });
        server.register("doctormanager.getDoctorInfo", new ApiHandler() {
            @Override
            public JSONObject handle(Params params, ServerState state) throws ApiError, JSONException {
                JSONObject doctor = state.findById("doctors", "doctorId", params.requireId("doctorId"));
                return copy(doctor, DOCTOR_INFO_KEYS);
            }
        });
    }

    /** The doctor's evaluations, in the state's order (newest first). */
    private static JSONArray evaluationsOf(ServerState state, long doctorId) {
        JSONArray all = state.list("doctorEvaluations");
        JSONArray evaluations = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject evaluation = all.optJSONObject(i);
            if (evaluation != null && evaluation.optLong("doctorId") == doctorId) {
                evaluations.put(evaluation);
            }
        }
        return evaluations;
    }

    /** The record's values of those keys that it holds. */
    private static JSONObject copy(JSONObject record, String[] keys) throws JSONException {
        JSONObject copy = new JSONObject();
        for (String key : keys) {
            if (record.has(key)) {
                copy.put(key, record.get(key));
            }
        }
        return copy;
    }
}
