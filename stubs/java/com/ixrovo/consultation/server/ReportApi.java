/*
 * Part of the replacement of the server behind the plug-in's requests (the real server is not
 * served): the handlers of the healthrecord.* API names (the user's health reports) and of
 * dolphin.sendIMCard (cards sent to a doctor's chat).
 */
package com.ixrovo.consultation.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The state's "healthReports" are the reports of the persons of the signed-in account (the
 * state's "userArchives"), each a CommonReport record with the owner's personId; "sentImCards"
 * keeps each card message sent, with the doctor it went to.
 * <ul>
 * <li>healthrecord.getCommonReportList: reportTypes (JSON array of report types) → {"value": the
 * reports, newest first}. The health record's own reports (PHY exams, GENE tests) are always
 * listed; reportTypes names the other kinds listed with them (USER_REPORT: the ones the user
 * uploaded). The plug-in asks for ["USER_REPORT"] and draws PHY and GENE rows too, so the list it
 * gets holds them.</li>
 * <li>healthrecord.uploadUserReport: personId (one of the account's persons), reportType,
 * reportIMGs ("url1,url2") → stores a new report of that person, created now; {"value": true}.</li>
 * <li>dolphin.sendIMCard: messageCard (IMCardMsg JSON: type 5 to the doctor of a running sync
 * consultation, 9 to a doctor's async chat; toId the doctor; content the card) → stores it under
 * that doctor; {"value": true}.</li>
 * </ul>
 */
final class ReportApi {

    /** The health record's own kinds of report, listed whatever reportTypes asks for. */
    private static final String[] RECORD_TYPES = {"PHY", "GENE"};
    private static final int TYPE_SYNC_CARD = 5;
    private static final int TYPE_ASYNC_CARD = 9;

    private ReportApi() {
    }

    static void register(ConsultServer server) {
        server.register("healthrecord.getCommonReportList", new ApiHandler() {
            @Override
            public JSONObject handle(Params params, ServerState state) throws ApiError, JSONException {
                List<String> types = stringList(params, "reportTypes");
                Collections.addAll(types, RECORD_TYPES);
                List<JSONObject> reports = new ArrayList<>();
                JSONArray all = state.list("healthReports");
                // From the last stored, so that of two made in the same second the later comes first.
                for (int i = all.length() - 1; i >= 0; i--) {
                    JSONObject report = all.getJSONObject(i);
                    if (types.contains(report.optString("reportType"))) {
                        reports.add(report);
                    }
                }
                Collections.sort(reports, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return Long.compare(b.optLong("gmtCreate"), a.optLong("gmtCreate"));
                    }
                });
                return new JSONObject().put("value", new JSONArray(reports));
            }
        });
        server.register("healthrecord.uploadUserReport", new ApiHandler() {
            @Override
            public JSONObject handle(Params params, ServerState state) throws ApiError, JSONException {
                long personId = params.requireId("personId");
                String reportType = params.requireString("reportType");
                String images = params.requireString("reportIMGs");
                for (String image : images.split(",", -1)) {
                    if (image.trim().isEmpty()) {
                        throw new ApiError(ApiError.REFUSED, "bad param: reportIMGs=" + images);
                    }
                }
                JSONObject person = state.findById("userArchives", "userId", personId);
                JSONArray reports = state.list("healthReports");
                long now = System.currentTimeMillis() / 1000;
                reports.put(new JSONObject()
                        .put("personId", personId)
                        .put("reportType", reportType)
                        .put("reportId", "ur" + personId + "-" + (reports.length() + 1))
                        .put("personName", person.optString("nick"))
                        .put("reportIMGs", images)
                        .put("gmtCreate", String.valueOf(now)));
                return new JSONObject().put("value", true);
            }
        });
        server.register("dolphin.sendIMCard", new ApiHandler() {
            @Override
            public JSONObject handle(Params params, ServerState state) throws ApiError, JSONException {
                String text = params.requireString("messageCard");
                JSONObject card;
                try {
                    card = new JSONObject(text);
                } catch (JSONException e) {
                    throw new ApiError(ApiError.REFUSED, "bad param: messageCard=" + text);
                }
                int type = card.optInt("type");
                if (type != TYPE_SYNC_CARD && type != TYPE_ASYNC_CARD) {
                    throw new ApiError(ApiError.REFUSED, "bad card type: " + type);
                }
                long doctorId = card.optLong("toId");
                if (doctorId <= 0) {
                    throw new ApiError(ApiError.REFUSED, "bad card toId: " + card.opt("toId"));
                }
                if (card.optJSONObject("content") == null) {
                    throw new ApiError(ApiError.REFUSED, "card without content");
                }
                state.list("sentImCards").put(new JSONObject().put("doctorId", doctorId).put("card", card));
                return new JSONObject().put("value", true);
            }
        });
    }

    /** The param as a JSON array of strings. */
    private static List<String> stringList(Params params, String name) throws ApiError {
        String text = params.requireString(name);
        List<String> values = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                values.add(array.getString(i));
            }
        } catch (JSONException e) {
            throw new ApiError(ApiError.REFUSED, "bad param: " + name + "=" + text);
        }
        return values;
    }
}
