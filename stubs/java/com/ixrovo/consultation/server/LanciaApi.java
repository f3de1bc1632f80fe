/*
 * Part of the replacement of the server behind the plug-in's requests (the real server is not
 * served): the handlers of the lancia.* API names (choosing a free or a paid doctor, or a paid
 * department).
 */
package com.ixrovo.consultation.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request sends one param "param", a JSON object. State used (the data file's lists):
 * <ul>
 * <li>"consultModuleTitles": moduleCode, title (the text above a module's list);</li>
 * <li>"consultDoctors": doctorId, moduleCode, free (the module's free "system" doctor) or paid,
 * consultAbilityMask (bit 0 robot, bit 1 assistant), onlineStatus ("ONLINE" or not), configId and
 * content (what the list shows: name, price in fen, period, line1, line2, tag);</li>
 * <li>"consultDepartments": configId, moduleCode, content, doctorIds (the department's doctors,
 * in the order they are recommended).</li>
 * </ul>
 * <ul>
 * <li>lancia.getModuleTitle {moduleCode} → {title};</li>
 * <li>lancia.queryFreeConsultConfig {moduleCode} → {configs}: the module's free doctors, each
 * {configId, doctorInfo, content (JSON text)};</li>
 * <li>lancia.pageQueryConsultDoctor {moduleCode, pageNo (from 1), pageSize} → {doctors}: that page
 * of the module's paid doctors, as configs;</li>
 * <li>lancia.queryPaymentConsultConfig {moduleCode} → {configs}: the module's departments;</li>
 * <li>lancia.getRecommendDoctorInfo {doctorId, configId} → {doctorInfo}: the doctor of that id, or
 * (doctorId 0) the first on-line doctor of the department configId, else its first doctor.</li>
 * </ul>
 * An unknown moduleCode, doctor or department is refused.
 */
final class LanciaApi {

    private static final String[] DOCTOR_INFO_KEYS = {"doctorId", "consultAbilityMask", "onlineStatus"};

    private LanciaApi() {
    }

    static void register(ConsultServer server) {
        server.register("lancia.getModuleTitle", new ApiHandler() {
            @Override
            public JSONObject handle(Params params, ServerState state) throws ApiError, JSONException {
                String moduleCode = moduleCode(param(params));
                JSONArray titles = state.list("consultModuleTitles");
                for (int i = 0; i < titles.length(); i++) {
                    if (moduleCode.equals(titles.getJSONObject(i).optString("moduleCode"))) {
                        return new JSONObject().put("title", titles.getJSONObject(i).optString("title"));
                    }
                }
                throw new ApiError(ApiError.REFUSED, "no module " + moduleCode);
            }
        });
        server.register("lancia.queryFreeConsultConfig", new ApiHandler() {
            @Override
            public JSONObject handle(Params params, ServerState state) throws ApiError, JSONException {
                return new JSONObject().put("configs", doctors(state, moduleCode(param(params)), true));
            }
        });
        server.register("lancia.pageQueryConsultDoctor", new ApiHandler() {
            @Override
            public JSONObject handle(Params params, ServerState state) throws ApiError, JSONException {
                JSONObject param = param(params);
                JSONArray all = doctors(state, moduleCode(param), false);
                int pageNo = param.optInt("pageNo");
                int pageSize = param.optInt("pageSize");
                if (pageNo < 1 || pageSize < 1) {
                    throw new ApiError(ApiError.REFUSED, "bad param: pageNo=" + pageNo + ", pageSize=" + pageSize);
                }
                JSONArray page = new JSONArray();
                for (int i = (pageNo - 1) * pageSize; i < all.length() && i < pageNo * pageSize; i++) {
                    page.put(all.get(i));
                }
                return new JSONObject().put("doctors", page);
            }
        });
        server.register("lancia.queryPaymentConsultConfig", new ApiHandler() {
            @Override
            public JSONObject handle(Params params, ServerState state) throws ApiError, JSONException {
                String moduleCode = moduleCode(param(params));
                JSONArray departments = state.list("consultDepartments");
                JSONArray configs = new JSONArray();
                for (int i = 0; i < departments.length(); i++) {
                    JSONObject department = departments.getJSONObject(i);
                    if (moduleCode.equals(department.optString("moduleCode"))) {
                        configs.put(new JSONObject().put("configId", department.getLong("configId"))
                                .put("content", department.getJSONObject("content").toString()));
                    }
                }
                return new JSONObject().put("configs", configs);
            }
        });
        server.register("lancia.getRecommendDoctorInfo", new ApiHandler() {
            @Override
            public JSONObject handle(Params params, ServerState state) throws ApiError, JSONException {
                JSONObject param = param(params);
                JSONObject doctor;
                if (param.optLong("doctorId") > 0) {
                    doctor = state.findById("consultDoctors", "doctorId", param.optLong("doctorId"));
                } else if (param.optLong("configId") > 0) {
                    doctor = recommend(state, state.findById("consultDepartments", "configId", param.optLong("configId")));
                } else {
                    throw new ApiError(ApiError.REFUSED, "bad param: no doctorId or configId");
                }
                return new JSONObject().put("doctorInfo", doctorInfo(doctor));
            }
        });
    }

    /** The request's one param, a JSON object. */
    private static JSONObject param(Params params) throws ApiError {
        String value = params.requireString("param");
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            throw new ApiError(ApiError.REFUSED, "bad param: param=" + value);
        }
    }

    private static String moduleCode(JSONObject param) throws ApiError {
        String moduleCode = param.optString("moduleCode");
        if (moduleCode.isEmpty()) {
            throw new ApiError(ApiError.REFUSED, "missing param: moduleCode");
        }
        return moduleCode;
    }

    /** The module's free (or paid) doctors as configs, in the state's order. */
    private static JSONArray doctors(ServerState state, String moduleCode, boolean free) throws JSONException {
        JSONArray doctors = state.list("consultDoctors");
        JSONArray configs = new JSONArray();
        for (int i = 0; i < doctors.length(); i++) {
            JSONObject doctor = doctors.getJSONObject(i);
            if (moduleCode.equals(doctor.optString("moduleCode")) && doctor.optBoolean("free") == free) {
                configs.put(new JSONObject().put("configId", doctor.getLong("configId"))
                        .put("doctorInfo", doctorInfo(doctor))
                        .put("content", doctor.getJSONObject("content").toString()));
            }
        }
        return configs;
    }

    /** The department's first on-line doctor, else its first doctor. */
    private static JSONObject recommend(ServerState state, JSONObject department) throws ApiError, JSONException {
        JSONArray doctorIds = department.getJSONArray("doctorIds");
        for (int i = 0; i < doctorIds.length(); i++) {
            JSONObject doctor = state.findById("consultDoctors", "doctorId", doctorIds.getLong(i));
            if ("ONLINE".equals(doctor.optString("onlineStatus"))) {
                return doctor;
            }
        }
        return state.findById("consultDoctors", "doctorId", doctorIds.getLong(0));
    }

    private static JSONObject doctorInfo(JSONObject doctor) throws JSONException {
        JSONObject info = new JSONObject();
        for (String key : DOCTOR_INFO_KEYS) {
            info.putOpt(key, doctor.opt(key));
        }
        return info;
    }
}
