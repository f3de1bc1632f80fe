/*
 * Part of the replacement of the server behind the plug-in's requests (the real server is not
 * served): the handlers of the consultation chain's API names (choose the patient, choose the
 * doctor, check the service, start the consultation).
 */
package com.ixrovo.consultation.server;

import com.ixrovo.consultation.connectionplug.ConnPlug;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State used (the data file's lists):
 * <ul>
 * <li>"consultUsers": the people each user consults for (userId, personId, nickName, gender,
 * monthBirthday, phone);</li>
 * <li>"doctors": doctorId, name, ..., consultAbilityMask (bit 0 robot, bit 1 assistant), status
 * ("SALEOUT": takes no consultation), deptCode and keywords (how the consult brain picks a
 * doctor), serviceType, consumerType and consumerAmount (what a consultation costs: 1 health
 * points, 4 cash in fen; none: free);</li>
 * <li>"consultingContexts": per doctorId (the doctor the user chose), the user's sync
 * consultation (consultingInfo: doctorId, entranceDoctorId, consultingStatus) and async one
 * (asyncConsultingInfo), with the cashier params (extProperties) of an unpaid one;</li>
 * <li>"pointsAccounts": each user's health-points balance and renewUrl.</li>
 * </ul>
 * The user is the one the host's session belongs to: here the stand-in host's logged-in user.
 * <ul>
 * <li>trademanage.loadConsultUsersByUserId → {consultUserInfos}; trademanage.saveAndGetConsultUser:
 * person → stored (a new person gets the next personId) and returned;</li>
 * <li>consultBrain.chooseConsultant: chooseConsultantReq {chooseKey, chooseFeature} → the consultant
 * the brain picks: fast consult (2) the first doctor with a keyword found in chooseKey, else the
 * first robot or assistant; department consult (4) the first doctor of that deptCode, else a
 * failed baseResult with its message;</li>
 * <li>consult.chooseAndGetConsultingContext: chooseDoctorQuery (chooseKey is the doctor id, or
 * the brain picks as above) → doctorInfo with that doctor's consultingContext and its order's
 * extProperties;</li>
 * <li>consult.checkConsultService: queryParam {doctorId}, consultFeatures → ServiceCheck: a failed
 * baseResult when the doctor takes no consultation, when the user has one running with that
 * doctor, or when the health points do not cover the price;</li>
 * <li>consult.serveConsult: chooseDoctorId, patient (saved when new or changed), ... → the new
 * consultation (OperationInfo): one to pay at the cashier (IN_PAY) for a cash price, else in the
 * queue (IN_QUEUE) after the points are taken; it replaces the one running with another doctor in
 * that context;</li>
 * <li>consult.getPollingInfo: pollingQuery {doctorId} → OperationInfo of the user's consultation
 * with that doctor (none: no consultingInfo).</li>
 * </ul>
 */
final class InquiryApi {

    /** ChooseConsultantReq.chooseFeature values the brain answers. */
    private static final int FAST_CONSULT = 2;
    private static final int DEPTCODE_CONSULT = 4;

    /** ServiceCheck.baseResult.errorCode values. */
    private static final int SERVICE_CLOSED = 6000100;
    private static final int BALANCE_LACK = 6000200;
    private static final int CONSULTING_EXIST = 6000300;

    private static final int CONSUMER_POINTS = 1;
    private static final int CONSUMER_CASH = 4;

    private static final String IN_PAY = "IN_PAY";
    private static final String IN_QUEUE = "IN_QUEUE";
    private static final String IN_CONSULTING = "IN_CONSULTING";

    private static final String[] DOCTOR_INFO_KEYS = {"doctorId", "name", "imgUrl", "isCoach", "isCharged",
            "consultAbilityMask", "status", "doctorSource"};
    private static final String[] CONSULT_USER_KEYS = {"personId", "nickName", "gender", "monthBirthday", "phone"};

    private InquiryApi() {
    }

    static void register(ConsultServer server) {
        server.register("trademanage.loadConsultUsersByUserId", new ApiHandler() {
            @Override
            public JSONObject handle(Params params, ServerState state) throws JSONException {
                JSONArray users = state.list("consultUsers");
                JSONArray mine = new JSONArray();
                for (int i = 0; i < users.length(); i++) {
                    if (users.getJSONObject(i).optLong("userId") == userId()) {
                        mine.put(copy(users.getJSONObject(i), CONSULT_USER_KEYS));
                    }
                }
                return new JSONObject().put("consultUserInfos", mine);
            }
        });
        server.register("trademanage.saveAndGetConsultUser", new ApiHandler() {
            @Override
            public JSONObject handle(Params params, ServerState state) throws ApiError, JSONException {
                return saveConsultUser(json(params, "person"), state);
            }
        });
        server.register("consultBrain.chooseConsultant", new ApiHandler() {
            @Override
            public JSONObject handle(Params params, ServerState state) throws ApiError, JSONException {
                JSONObject req = json(params, "chooseConsultantReq");
                JSONObject doctor = brainChoice(req.optInt("chooseFeature"), req.optString("chooseKey"), state);
                if (doctor == null) {
                    return new JSONObject().put("baseResult", new JSONObject().put("isSuccess", false)
                            .put("errorCode", ApiError.REFUSED).put("errorMessage", "该科室暂无可接诊的医生"));
                }
                JSONObject consultant = new JSONObject()
                        .put("consultantId", doctor.getLong("doctorId"))
                        .put("consultantName", doctor.optString("name"))
                        .put("consultantAvatar", doctor.optString("imgUrl"))
                        .put("deptName", doctor.optString("deptName"))
                        .put("consultantAbilityMask", doctor.optInt("consultAbilityMask"))
                        .put("doctorSource", doctor.optInt("doctorSource"));
                return new JSONObject().put("baseResult", new JSONObject().put("isSuccess", true))
                        .put("consultantInfo", consultant);
            }
        });
        server.register("consult.chooseAndGetConsultingContext", new ApiHandler() {
            @Override
            public JSONObject handle(Params params, ServerState state) throws ApiError, JSONException {
                JSONObject query = json(params, "chooseDoctorQuery");
                // Sent with every request; only checked here.
                json(params, "consultFeatures");
                int feature = query.optInt("chooseFeature");
                JSONObject doctor;
                if (feature == FAST_CONSULT || feature == DEPTCODE_CONSULT) {
                    doctor = brainChoice(feature, query.optString("chooseKey"), state);
                    if (doctor == null) {
                        throw new ApiError(ApiError.REFUSED, "no doctor for chooseKey=" + query.optString("chooseKey"));
                    }
                } else {
                    doctor = state.findById("doctors", "doctorId", id(query.optString("chooseKey"), "chooseKey"));
                }
                JSONObject answer = new JSONObject().put("doctorInfo", copy(doctor, DOCTOR_INFO_KEYS));
                JSONObject context = contextOf(state, doctor.getLong("doctorId"));
                if (context != null) {
                    answer.putOpt("consultingInfo", context.opt("consultingInfo"))
                            .putOpt("asyncConsultingInfo", context.opt("asyncConsultingInfo"))
                            .putOpt("extProperties", context.opt("extProperties"));
                }
                return answer;
            }
        });
        server.register("consult.checkConsultService", new ApiHandler() {
            @Override
            public JSONObject handle(Params params, ServerState state) throws ApiError, JSONException {
                long doctorId = id(json(params, "queryParam").optString("doctorId"), "queryParam.doctorId");
                JSONObject features = json(params, "consultFeatures");
                return checkService(state.findById("doctors", "doctorId", doctorId), features, state);
            }
        });
        server.register("consult.serveConsult", new ApiHandler() {
            @Override
            public JSONObject handle(Params params, ServerState state) throws ApiError, JSONException {
                JSONObject doctor = state.findById("doctors", "doctorId", params.requireId("chooseDoctorId"));
                // The patient the consultation is for: a new (flag 1) or changed (flag 2) person is saved.
                JSONObject patient = json(params, "patient");
                if (patient.optInt("flag") != 0) {
                    saveConsultUser(patient, state);
                }
                return serve(doctor, state);
            }
        });
        server.register("consult.getPollingInfo", new ApiHandler() {
            @Override
            public JSONObject handle(Params params, ServerState state) throws ApiError, JSONException {
                long doctorId = id(json(params, "pollingQuery").optString("doctorId"), "pollingQuery.doctorId");
                JSONObject answer = new JSONObject().put("baseResult", success());
                JSONArray contexts = state.list("consultingContexts");
                for (int i = 0; i < contexts.length(); i++) {
                    JSONObject context = contexts.getJSONObject(i);
                    JSONObject consulting = runningWith(context, doctorId);
                    if (consulting != null) {
                        return answer.put("consultingInfo", consulting).putOpt("extProperties", context.opt("extProperties"));
                    }
                }
                return answer;
            }
        });
    }

    /** The user the host's session belongs to. */
    private static long userId() {
        return ConnPlug.get().getUserProfileService().getUserId();
    }

    private static JSONObject saveConsultUser(JSONObject person, ServerState state) throws ApiError, JSONException {
        String nickName = person.optString("nickName").trim();
        if (nickName.isEmpty()) {
            throw new ApiError(ApiError.REFUSED, "missing param: person.nickName");
        }
        JSONArray users = state.list("consultUsers");
        JSONObject stored = null;
        long maxPersonId = 0;
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            maxPersonId = Math.max(maxPersonId, user.optLong("personId"));
            if (user.optLong("userId") == userId() && user.optLong("personId") == person.optLong("personId")) {
                stored = user;
            }
        }
        if (stored == null) {
            stored = new JSONObject().put("userId", userId()).put("personId", maxPersonId + 1);
            users.put(stored);
        }
        stored.put("nickName", nickName)
                .put("gender", person.optInt("gender"))
                .put("monthBirthday", person.optInt("monthBirthday"))
                .put("phone", person.optString("phone"));
        return copy(stored, CONSULT_USER_KEYS).put("flag", 0);
    }

    /**
     * The doctor the consult brain picks for the key; null when none fits.
     */
    private static JSONObject brainChoice(int feature, String chooseKey, ServerState state) throws ApiError, JSONException {
        if (feature == DoctorChatApi.CHANGE_DOCTOR) {
            return DoctorChatApi.otherDoctor(state, chooseKey);
        }
        if (feature != FAST_CONSULT && feature != DEPTCODE_CONSULT) {
            throw new ApiError(ApiError.REFUSED, "bad param: chooseFeature=" + feature);
        }
        JSONArray doctors = state.list("doctors");
        JSONObject robot = null;
        for (int i = 0; i < doctors.length(); i++) {
            JSONObject doctor = doctors.getJSONObject(i);
            if (feature == DEPTCODE_CONSULT) {
                if (chooseKey.equals(doctor.optString("deptCode"))) {
                    return doctor;
                }
                continue;
            }
            JSONArray keywords = doctor.optJSONArray("keywords");
            for (int k = 0; keywords != null && k < keywords.length(); k++) {
                if (!keywords.getString(k).isEmpty() && chooseKey.contains(keywords.getString(k))) {
                    return doctor;
                }
            }
            if (robot == null && (doctor.optInt("consultAbilityMask") & 3) != 0) {
                robot = doctor;
            }
        }
        return robot;
    }

    private static JSONObject checkService(JSONObject doctor, JSONObject features, ServerState state) throws JSONException {
        long doctorId = doctor.getLong("doctorId");
        if (doctor.has("serviceType")) {
            features.put("serviceType", doctor.getInt("serviceType"));
        }
        JSONObject answer = new JSONObject().put("consultFeatures", features);
        if ("SALEOUT".equals(doctor.optString("status"))) {
            return answer.put("baseResult", failure(SERVICE_CLOSED));
        }
        JSONArray contexts = state.list("consultingContexts");
        for (int i = 0; i < contexts.length(); i++) {
            if (runningWith(contexts.getJSONObject(i), doctorId) != null) {
                return answer.put("baseResult", failure(CONSULTING_EXIST));
            }
        }
        int consumerType = doctor.optInt("consumerType");
        long amount = doctor.optLong("consumerAmount");
        if (consumerType == CONSUMER_POINTS) {
            JSONObject account = pointsAccount(state);
            long balance = account == null ? 0 : account.optLong("balance");
            answer.put("checkUserBalanceResult", new JSONObject()
                    .put("consumerType", consumerType)
                    .put("consumerAmount", amount)
                    .put("originalConsumerAmount", amount)
                    .put("balance", balance)
                    .putOpt("renewUrl", account == null ? null : account.opt("renewUrl")));
            if (balance < amount) {
                return answer.put("baseResult", failure(BALANCE_LACK));
            }
        }
        return answer.put("baseResult", success());
    }

    private static JSONObject serve(JSONObject doctor, ServerState state) throws ApiError, JSONException {
        long doctorId = doctor.getLong("doctorId");
        int consumerType = doctor.optInt("consumerType");
        long amount = doctor.optLong("consumerAmount");
        JSONObject context = contextOf(state, doctorId);
        if (context == null) {
            context = new JSONObject().put("doctorId", doctorId);
            state.list("consultingContexts").put(context);
        }
        String status = IN_QUEUE;
        context.remove("extProperties");
        if (consumerType == CONSUMER_CASH && amount > 0) {
            status = IN_PAY;
            context.put("extProperties", new JSONObject().put("doctorId", doctorId)
                    .put("consumerType", consumerType).put("consumerAmount", amount).toString());
        } else if (consumerType == CONSUMER_POINTS) {
            JSONObject account = pointsAccount(state);
            long balance = account == null ? 0 : account.optLong("balance");
            if (balance < amount) {
                throw new ApiError(ApiError.REFUSED, "health points " + balance + " < " + amount);
            }
            account.put("balance", balance - amount);
        }
        JSONObject consulting = new JSONObject().put("doctorId", doctorId).put("entranceDoctorId", doctorId)
                .put("consultingStatus", status);
        context.put("consultingInfo", consulting);
        return new JSONObject().put("baseResult", success()).put("consultingInfo", consulting)
                .putOpt("extProperties", context.opt("extProperties"));
    }

    /**
     * The context record of the doctor the user chose; null when the state has none.
     */
    private static JSONObject contextOf(ServerState state, long doctorId) {
        try {
            return state.findById("consultingContexts", "doctorId", doctorId);
        } catch (ApiError none) {
            return null;
        }
    }

    /**
     * The context's sync or async consultation with that doctor that is not finished; null when
     * there is none.
     */
    private static JSONObject runningWith(JSONObject context, long doctorId) {
        for (String key : new String[]{"consultingInfo", "asyncConsultingInfo"}) {
            JSONObject consulting = context.optJSONObject(key);
            if (consulting != null && consulting.optLong("doctorId") == doctorId) {
                String status = consulting.optString("consultingStatus");
                if (IN_PAY.equals(status) || IN_QUEUE.equals(status) || IN_CONSULTING.equals(status)) {
                    return consulting;
                }
            }
        }
        return null;
    }

    private static JSONObject pointsAccount(ServerState state) throws JSONException {
        JSONArray accounts = state.list("pointsAccounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).optLong("userId") == userId()) {
                return accounts.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject success() throws JSONException {
        return new JSONObject().put("isSuccess", true).put("errorCode", 0);
    }

    private static JSONObject failure(int errorCode) throws JSONException {
        return new JSONObject().put("isSuccess", false).put("errorCode", errorCode);
    }

    /** A param that must be a JSON object. */
    private static JSONObject json(Params params, String name) throws ApiError {
        String value = params.requireString(name);
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            throw new ApiError(ApiError.REFUSED, "bad param: " + name + "=" + value);
        }
    }

    /** An id given inside a JSON param: a whole number greater than 0. */
    private static long id(String value, String name) throws ApiError {
        try {
            long id = Long.parseLong(value.trim());
            if (id > 0) {
                return id;
            }
        } catch (NumberFormatException ignored) {
        }
        throw new ApiError(ApiError.REFUSED, "bad param: " + name + "=" + value);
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
