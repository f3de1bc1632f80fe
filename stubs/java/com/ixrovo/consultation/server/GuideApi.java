/*
 * Part of the replacement of the server behind the plug-in's requests (the real server is not
 * served): the handler of opm.guideMe, the guide doctor's question flow.
 */
package com.ixrovo.consultation.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * opm.guideMe: bizType, guiderId, choices → the guide's next step, as OPMGuidingContextResult
 * {guiderId, guidingContext{controlType, sentences[], choices[], showInputBox, tips, regex,
 * regexToast}}.
 * <p>
 * The flows are the state's "guideFlows" (one per bizType): a start step and steps, each with the
 * guide's sentences, a control type, its choices or the answer it expects (contentType, regex
 * for typed text, valueRegex for the value), and the step that follows (per choice or for the
 * step). guiderId 0 starts a new guide (a record in "guideSessions"); a known guiderId without
 * choices gives its current step again; with choices the answer is checked against the current
 * step, kept, and the guide moves on. A sentence's "{stepId}" is the text answered at that step;
 * a SUBMIT choice's contentValue is computed from the answers: the flow's first "consultants"
 * rule that they meet gives the consultant ({"scene", "requestId", "consultantId"}).
 */
final class GuideApi {

    private static final String FLOWS = "guideFlows";
    private static final String SESSIONS = "guideSessions";
    private static final String CONTROL_SUBMIT = "SUBMIT";

    private GuideApi() {
    }

    static void register(ConsultServer server) {
        server.register("opm.guideMe", new ApiHandler() {
            @Override
            public JSONObject handle(Params params, ServerState state) throws ApiError, JSONException {
                long bizType = wholeNumber(params, "bizType");
                JSONObject flow = findFlow(state, bizType);
                long guiderId = wholeNumber(params, "guiderId");
                JSONObject session = guiderId == 0 ? newSession(state, flow, bizType)
                        : state.findById(SESSIONS, "guiderId", guiderId);
                if (session.getLong("bizType") != bizType) {
                    throw new ApiError(ApiError.REFUSED, "guide " + guiderId + " is not of bizType " + bizType);
                }
                String choices = optionalString(params, "choices");
                if (guiderId != 0 && choices != null) {
                    answer(flow, session, postedChoice(choices));
                }
                return new JSONObject()
                        .put("guiderId", session.getLong("guiderId"))
                        .put("guidingContext", render(flow, session));
            }
        });
    }

    private static JSONObject findFlow(ServerState state, long bizType) throws ApiError {
        JSONArray flows = state.list(FLOWS);
        for (int i = 0; i < flows.length(); i++) {
            JSONObject flow = flows.optJSONObject(i);
            if (flow != null && flow.optLong("bizType", -1) == bizType) {
                return flow;
            }
        }
        throw new ApiError(ApiError.REFUSED, "no guide for bizType " + bizType);
    }

    /**
     * A new guide at the flow's start step; its id follows the highest one given so far.
     */
    private static JSONObject newSession(ServerState state, JSONObject flow, long bizType) throws JSONException {
        JSONArray sessions = state.list(SESSIONS);
        long guiderId = flow.getLong("guiderIdFrom");
        for (int i = 0; i < sessions.length(); i++) {
            guiderId = Math.max(guiderId, sessions.getJSONObject(i).getLong("guiderId") + 1);
        }
        JSONObject session = new JSONObject()
                .put("guiderId", guiderId)
                .put("bizType", bizType)
                .put("step", flow.getString("start"))
                .put("answers", new JSONObject());
        sessions.put(session);
        return session;
    }

    /**
     * The one answer of the choices param {"choices":[OPMChoiceDTO]}.
     */
    private static JSONObject postedChoice(String choices) throws ApiError {
        try {
            JSONArray list = new JSONObject(choices).getJSONArray("choices");
            if (list.length() == 1) {
                return list.getJSONObject(0);
            }
        } catch (JSONException ignored) {
        }
        throw new ApiError(ApiError.REFUSED, "bad param: choices=" + choices);
    }

    /**
     * Checks the answer against the current step, keeps it under the step's id and moves the
     * guide to the next step. A refusal leaves the guide where it is.
     */
    private static void answer(JSONObject flow, JSONObject session, JSONObject posted) throws ApiError, JSONException {
        JSONObject step = step(flow, session.getString("step"));
        String next;
        if (step.has("expectType")) {
            checkTyped(step, posted);
            next = step.optString("next", null);
        } else {
            JSONObject choice = chosen(step, posted);
            next = choice.optString("next", step.optString("next", null));
        }
        if (next == null) {
            throw new ApiError(ApiError.REFUSED, step.optString("doneToast", "导诊已结束"));
        }
        session.getJSONObject("answers").put(step.getString("stepId"), new JSONObject()
                .put("contentType", posted.optInt("contentType"))
                .put("contentText", posted.optString("contentText"))
                .put("contentValue", posted.optString("contentValue")));
        session.put("step", next);
    }

    /**
     * A typed, sent or picked answer: of the expected content type, its text matching the step's
     * regex and its value the step's valueRegex.
     */
    private static void checkTyped(JSONObject step, JSONObject posted) throws ApiError {
        String refusal = step.optString("expectToast", "请按导诊医生的提示回答");
        if (posted.optInt("contentType") != step.optInt("expectType")) {
            throw new ApiError(ApiError.REFUSED, refusal);
        }
        if (!matches(step.optString("regex"), posted.optString("contentText"))) {
            throw new ApiError(ApiError.REFUSED, step.optString("regexToast", refusal));
        }
        if (!matches(step.optString("valueRegex"), posted.optString("contentValue"))) {
            throw new ApiError(ApiError.REFUSED, refusal);
        }
    }

    private static boolean matches(String regex, String text) {
        return regex.isEmpty() || Pattern.matches(regex, text);
    }

    /**
     * The step's choice that the answer names by its value (jumping choices are not answers).
     */
    private static JSONObject chosen(JSONObject step, JSONObject posted) throws ApiError {
        JSONArray choices = step.optJSONArray("choices");
        String value = posted.optString("contentValue");
        for (int i = 0; choices != null && i < choices.length(); i++) {
            JSONObject choice = choices.optJSONObject(i);
            if (choice != null && choice.optInt("jumpType") == 0 && value.equals(choice.optString("contentValue"))) {
                return choice;
            }
        }
        throw new ApiError(ApiError.REFUSED, step.optString("expectToast", "请选择下方的选项"));
    }

    private static JSONObject step(JSONObject flow, String stepId) throws ApiError, JSONException {
        JSONArray steps = flow.getJSONArray("steps");
        for (int i = 0; i < steps.length(); i++) {
            if (stepId.equals(steps.getJSONObject(i).optString("stepId"))) {
                return steps.getJSONObject(i);
            }
        }
        throw new ApiError(ApiError.SERVER_ERROR, "guide flow has no step " + stepId);
    }

    /**
     * The current step as OPMGuidingContextDTO, its sentences filled in from the answers.
     */
    private static JSONObject render(JSONObject flow, JSONObject session) throws ApiError, JSONException {
        JSONObject step = step(flow, session.getString("step"));
        JSONObject answers = session.getJSONObject("answers");
        JSONArray sentences = new JSONArray();
        JSONArray texts = step.optJSONArray("sentences");
        for (int i = 0; texts != null && i < texts.length(); i++) {
            JSONObject sentence = texts.getJSONObject(i);
            sentences.put(new JSONObject()
                    .put("direction", 0)
                    .put("contentType", sentence.optInt("contentType", 1))
                    .put("contentText", fill(sentence.getString("contentText"), answers)));
        }
        JSONArray choices = new JSONArray();
        JSONArray stepChoices = step.optJSONArray("choices");
        for (int i = 0; stepChoices != null && i < stepChoices.length(); i++) {
            JSONObject choice = stepChoices.getJSONObject(i);
            String controlType = choice.getString("controlType");
            choices.put(new JSONObject()
                    .put("controlType", controlType)
                    .put("contentType", choice.optInt("contentType", 1))
                    .put("contentText", choice.getString("contentText"))
                    .put("contentValue", CONTROL_SUBMIT.equals(controlType)
                            ? submitValue(flow, session) : choice.optString("contentValue"))
                    .put("jumpType", choice.optInt("jumpType")));
        }
        return new JSONObject()
                .put("controlType", step.getString("controlType"))
                .put("sentences", sentences)
                .put("choices", choices)
                .put("showInputBox", step.optBoolean("showInputBox"))
                .put("tips", step.optString("tips"))
                .put("regex", step.optString("regex"))
                .put("regexToast", step.optString("regexToast"));
    }

    /**
     * "{stepId}" → the text answered at that step.
     */
    private static String fill(String text, JSONObject answers) throws JSONException {
        Iterator<String> keys = answers.keys();
        while (keys.hasNext()) {
            String stepId = keys.next();
            text = text.replace("{" + stepId + "}", answers.getJSONObject(stepId).getString("contentText"));
        }
        return text;
    }

    /**
     * The ContentDictInfo JSON of the first consultant rule the answers meet: each "equals" step
     * answered with that value, each "below" step answered with a number under that one.
     */
    private static String submitValue(JSONObject flow, JSONObject session) throws ApiError, JSONException {
        JSONObject answers = session.getJSONObject("answers");
        JSONArray rules = flow.getJSONArray("consultants");
        for (int i = 0; i < rules.length(); i++) {
            JSONObject rule = rules.getJSONObject(i);
            if (meets(rule.optJSONObject("equals"), answers, false) && meets(rule.optJSONObject("below"), answers, true)) {
                return new JSONObject()
                        .put("scene", flow.getString("scene"))
                        .put("requestId", "guide-" + session.getLong("guiderId"))
                        .put("consultantId", rule.getString("consultantId"))
                        .toString();
            }
        }
        throw new ApiError(ApiError.SERVER_ERROR, "no consultant for the answers " + answers);
    }

    private static boolean meets(JSONObject conditions, JSONObject answers, boolean below) throws JSONException {
        if (conditions == null) {
            return true;
        }
        Iterator<String> keys = conditions.keys();
        while (keys.hasNext()) {
            String stepId = keys.next();
            JSONObject answer = answers.optJSONObject(stepId);
            if (answer == null) {
                return false;
            }
            String value = answer.getString("contentValue");
            if (below ? !(value.matches("\\d+") && Long.parseLong(value) < conditions.getLong(stepId))
                    : !value.equals(conditions.getString(stepId))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The param, null when it is left out (the first step is asked without an answer).
     */
    private static String optionalString(Params params, String name) {
        try {
            return params.requireString(name);
        } catch (ApiError absent) {
            return null;
        }
    }

    /**
     * A whole number param, 0 or more.
     */
    private static long wholeNumber(Params params, String name) throws ApiError {
        String value = params.requireString(name);
        try {
            long number = Long.parseLong(value.trim());
            if (number >= 0) {
                return number;
            }
        } catch (NumberFormatException ignored) {
        }
        throw new ApiError(ApiError.REFUSED, "bad param: " + name + "=" + value);
    }
}
