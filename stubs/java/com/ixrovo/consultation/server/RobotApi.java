/*
 * Part of the replacement of the server behind the plug-in's requests (the real server is not
 * served): the consultation's brain and its robot (consultBrain.sendEvent, airobot.rollback), and
 * the robot's side of the IM (what it answers to a user's message).
 */
package com.ixrovo.consultation.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The state's "chatDoctors" are the doctors one can chat with (a robot-led one has
 * consultantAbilityMask 1 and the templateId of its question tree; "serving": false refuses the
 * chat); "robotTemplates" hold the question trees: nodes in the content shape of a robot message
 * (nodeId, questionBody, answerBody, ... and protocolType, default 1) with the routing "next" (on
 * the node, or on an option to follow when that option is chosen) and "delayTime"; a node with a
 * "msgType" is an old-format IM message (msgText). A node without an answerBody is followed at
 * once by its next node, except an evoke node (protocolType 10, "functionType" 1: photos, 2:
 * voice), which waits for the answer the user's photos or voice give.
 * <p>
 * One consultation per doctor: its current node and the nodes answered so far. sendEvent answers
 * the consultation's context (SimpleContextResp) with the current node; each robot answer the user
 * sends through the IM moves the robot on, and the nodes it reaches are pushed back as messages;
 * airobot.rollback moves it back to an answered node.
 */
public final class RobotApi {

    /** The brain's code for a doctor that cannot serve the user now. */
    static final int DOCTOR_CANNOT_SERVE = 6001018;
    /** MessageIm msgType of a robot protocol message. */
    static final int MSG_TYPE_ROBOT = 71000;
    private static final int PROTOCOL_RESPONSE = 2;
    private static final int PROTOCOL_EVOKE = 10;
    /**
     * Not a plug-in API: the IM server hands each message the user sends here ("message" =
     * MessageIm JSON) and pushes the "replies".
     */
    public static final String IM_USER_MESSAGE = "im.userMessage";

    /** The consultation with one doctor. */
    private static final class Consultation {
        long bizId;
        long userId;
        String currentNode;
        /** The answered nodes, oldest first. */
        final List<String> answered = new ArrayList<>();
        boolean closed;
    }

    private static final Map<Long, Consultation> sConsultations = new HashMap<>();
    private static long sLastBizId = 700000L;

    private RobotApi() {
    }

    static void register(ConsultServer server) {
        server.register("consultBrain.sendEvent", new ApiHandler() {
            @Override
            public JSONObject handle(Params params, ServerState state) throws ApiError, JSONException {
                JSONObject event = new JSONObject(params.requireString("consultEvent"));
                return sendEvent(state, event);
            }
        });
        server.register(IM_USER_MESSAGE, new ApiHandler() {
            @Override
            public JSONObject handle(Params params, ServerState state) throws ApiError, JSONException {
                JSONArray replies = new JSONArray();
                for (JSONObject reply : onUserMessage(state, new JSONObject(params.requireString("message")))) {
                    replies.put(reply);
                }
                return new JSONObject().put("replies", replies);
            }
        });
        server.register("airobot.rollback", new ApiHandler() {
            @Override
            public JSONObject handle(Params params, ServerState state) throws ApiError, JSONException {
                JSONObject req = new JSONObject(params.requireString("templateCloseReq"));
                return rollback(state, new JSONObject(req.getString("robotProtocol")));
            }
        });
    }

    private static JSONObject sendEvent(ServerState state, JSONObject event) throws ApiError, JSONException {
        long doctorId = event.optLong("consultantId");
        if (doctorId <= 0) {
            throw new ApiError(ApiError.REFUSED, "bad param: consultantId");
        }
        JSONObject doctor = state.findById("chatDoctors", "consultantId", doctorId);
        if (!doctor.optBoolean("serving", true)) {
            return brainError(DOCTOR_CANNOT_SERVE, doctor.optString("consultantName") + " cannot serve now");
        }
        int eventType = event.optInt("eventType");
        Consultation consultation = sConsultations.get(doctorId);
        if (consultation == null || consultation.closed && (eventType == 1 || eventType == 2)) {
            consultation = new Consultation();
            consultation.bizId = ++sLastBizId;
            JSONObject template = template(state, doctor);
            consultation.currentNode = template == null ? null : template.optString("firstNode", null);
            sConsultations.put(doctorId, consultation);
        }
        if (eventType == 4 || eventType == 5) {
            consultation.closed = true;
            consultation.currentNode = null;
        }
        return context(state, doctor, consultation);
    }

    /** The next event for that doctor starts a new consultation (one transferred to the doctor). */
    static void startAnew(long doctorId) {
        sConsultations.remove(doctorId);
    }

    private static JSONObject rollback(ServerState state, JSONObject answer) throws ApiError, JSONException {
        long doctorId = answer.optLong("consultantId");
        Consultation consultation = sConsultations.get(doctorId);
        String nodeId = content(answer).optString("nodeId");
        JSONObject result = new JSONObject();
        if (consultation == null || !consultation.answered.contains(nodeId)) {
            result.put("success", false);
            result.put("errorMessage", "this answer can no longer be changed");
            return result;
        }
        JSONObject doctor = state.findById("chatDoctors", "consultantId", doctorId);
        while (!consultation.answered.isEmpty()) {
            String last = consultation.answered.remove(consultation.answered.size() - 1);
            if (last.equals(nodeId)) {
                break;
            }
        }
        consultation.currentNode = nodeId;
        consultation.closed = false;
        result.put("success", true);
        result.put("currentMessage", protocol(doctor, consultation, node(state, doctor, nodeId)).toString());
        return result;
    }

    /**
     * The robot's answer to a message the user sent in the chat with chatId: for an answer to the
     * current node (a robot protocol of type RESPONSE), the messages (MessageIm JSON) of the nodes
     * the robot moves to, up to the next one that asks a question; nothing for other messages.
     */
    static List<JSONObject> onUserMessage(ServerState state, JSONObject messageIm) throws JSONException {
        List<JSONObject> replies = new ArrayList<>();
        long doctorId = messageIm.optLong("chatId");
        Consultation consultation = sConsultations.get(doctorId);
        if (consultation == null || consultation.currentNode == null || messageIm.optInt("msgType") != MSG_TYPE_ROBOT) {
            return replies;
        }
        JSONObject answer = new JSONObject(messageIm.optString("msgText", "{}"));
        JSONObject content = content(answer);
        if (answer.optInt("protocolType") != PROTOCOL_RESPONSE || !consultation.currentNode.equals(content.optString("nodeId"))) {
            return replies;
        }
        JSONObject doctor;
        try {
            doctor = state.findById("chatDoctors", "consultantId", doctorId);
        } catch (ApiError e) {
            return replies;
        }
        consultation.userId = messageIm.optLong("fromId");
        JSONObject node = node(state, doctor, consultation.currentNode);
        consultation.answered.add(consultation.currentNode);
        String next = nextNode(node, content.optJSONArray("options"));
        while (next != null) {
            JSONObject reached = node(state, doctor, next);
            consultation.currentNode = next;
            replies.add(message(doctor, consultation, reached, messageIm.optLong("msgId") + replies.size() + 1));
            if (reached == null || reached.has("answerBody") || reached.optInt("protocolType") == PROTOCOL_EVOKE) {
                break;
            }
            consultation.answered.add(next);
            next = reached.optString("next", null);
        }
        if (next == null) {
            consultation.currentNode = null;
        }
        return replies;
    }

    /** The chosen option's "next" when it has one, else the node's. */
    private static String nextNode(JSONObject node, JSONArray chosen) {
        if (node == null) {
            return null;
        }
        JSONObject answerBody = node.optJSONObject("answerBody");
        JSONArray options = answerBody == null ? null : answerBody.optJSONArray("options");
        if (options != null && chosen != null && chosen.length() == 1) {
            String value = chosen.optJSONObject(0).optString("value");
            for (int i = 0; i < options.length(); i++) {
                JSONObject option = options.optJSONObject(i);
                if (value.equals(option.optString("value")) && option.has("next")) {
                    return option.optString("next");
                }
            }
        }
        return node.optString("next", null);
    }

    private static JSONObject context(ServerState state, JSONObject doctor, Consultation consultation) throws JSONException {
        boolean robot = (doctor.optInt("consultantAbilityMask") & 1) == 1 && consultation.currentNode != null;
        JSONObject consultantInfo = new JSONObject();
        for (String key : new String[]{"consultantId", "consultantName", "consultantAvatar", "doctorTitle",
                "deptName", "consultantAbilityMask", "status", "doctorSource"}) {
            consultantInfo.put(key, doctor.opt(key));
        }
        JSONObject renderInfo = new JSONObject();
        renderInfo.put("canClose", !consultation.closed);
        renderInfo.put("canCancel", robot);
        renderInfo.put("textIsOpen", !robot);
        JSONObject commonInfo = new JSONObject();
        commonInfo.put("bizId", consultation.closed ? 0 : consultation.bizId);
        commonInfo.put("interactiveMode", robot ? 1 : 0);
        commonInfo.put("consultType", doctor.optInt("consultType"));
        commonInfo.put("businessFeature", doctor.optInt("businessFeature"));
        JSONObject robotInfo = new JSONObject();
        robotInfo.put("templateId", doctor.optLong("templateId"));
        robotInfo.put("bizId", consultation.bizId);
        robotInfo.put("bizType", doctor.optInt("bizType"));
        robotInfo.put("hasSwitch", doctor.optBoolean("hasSwitch"));
        if (robot) {
            robotInfo.put("currentNode", protocol(doctor, consultation,
                    node(state, doctor, consultation.currentNode)).toString());
        }
        JSONObject simpleContext = new JSONObject();
        simpleContext.put("consultantInfo", consultantInfo);
        simpleContext.put("renderInfo", renderInfo);
        simpleContext.put("commonInfo", commonInfo);
        simpleContext.put("manualInfo", new JSONObject());
        simpleContext.put("robotInfo", robotInfo);
        DoctorChatApi.addDoctorSide(state, doctor, consultation.bizId, robot, simpleContext);
        JSONObject baseResult = new JSONObject();
        baseResult.put("isSuccess", true);
        baseResult.put("errorCode", 0);
        JSONObject result = new JSONObject();
        result.put("baseResult", baseResult);
        result.put("simpleContext", simpleContext);
        return result;
    }

    private static JSONObject brainError(int code, String message) throws JSONException {
        JSONObject baseResult = new JSONObject();
        baseResult.put("isSuccess", false);
        baseResult.put("errorCode", code);
        baseResult.put("errorMsg", message);
        baseResult.put("errorMessage", message);
        JSONObject result = new JSONObject();
        result.put("baseResult", baseResult);
        return result;
    }

    /** The robot message of a node: {userId, consultantId, protocolType, header, content}. */
    private static JSONObject protocol(JSONObject doctor, Consultation consultation, JSONObject node) throws JSONException {
        JSONObject content = new JSONObject(node == null ? "{}" : node.toString());
        int protocolType = content.optInt("protocolType", 1);
        JSONObject header = new JSONObject();
        header.put("templateId", String.valueOf(doctor.optLong("templateId")));
        header.put("bizId", String.valueOf(consultation.bizId));
        if (content.has("delayTime")) {
            header.put("delayTime", content.optString("delayTime"));
        }
        for (String key : new String[]{"protocolType", "next", "delayTime"}) {
            content.remove(key);
        }
        JSONObject answerBody = content.optJSONObject("answerBody");
        JSONArray options = answerBody == null ? null : answerBody.optJSONArray("options");
        for (int i = 0; options != null && i < options.length(); i++) {
            options.optJSONObject(i).remove("next");
        }
        JSONObject protocol = new JSONObject();
        protocol.put("userId", consultation.userId);
        protocol.put("consultantId", doctor.optLong("consultantId"));
        protocol.put("protocolType", protocolType);
        protocol.put("header", header.toString());
        protocol.put("content", content.toString());
        return protocol;
    }

    /**
     * The IM message (from the doctor's robot to the user) that carries a node. Its msgId follows
     * the user's message it answers (the plug-in leaves room after each id it gives).
     */
    private static JSONObject message(JSONObject doctor, Consultation consultation, JSONObject node, long msgId)
            throws JSONException {
        JSONObject message = imMessage(doctor.optLong("consultantId"), consultation.userId, msgId);
        if (node != null && node.has("msgType")) {
            message.put("msgType", node.optInt("msgType"));
            message.put("type", node.optInt("type"));
            message.put("msgText", node.optString("msgText"));
        } else {
            message.put("msgType", MSG_TYPE_ROBOT);
            message.put("msgText", protocol(doctor, consultation, node).toString());
        }
        return message;
    }

    /** An IM message from the doctor to the user in the doctor's chat, sent now. */
    static JSONObject imMessage(long doctorId, long userId, long msgId) throws JSONException {
        return new JSONObject().put("msgId", msgId).put("fromId", doctorId).put("toId", userId)
                .put("chatId", doctorId).put("msgSendDate", System.currentTimeMillis());
    }

    private static JSONObject template(ServerState state, JSONObject doctor) {
        try {
            return state.findById("robotTemplates", "templateId", doctor.optLong("templateId"));
        } catch (ApiError e) {
            return null;
        }
    }

    private static JSONObject node(ServerState state, JSONObject doctor, String nodeId) {
        JSONObject template = template(state, doctor);
        JSONArray nodes = template == null ? null : template.optJSONArray("nodes");
        for (int i = 0; nodes != null && i < nodes.length(); i++) {
            JSONObject node = nodes.optJSONObject(i);
            if (nodeId.equals(node.optString("nodeId"))) {
                return node;
            }
        }
        return null;
    }

    private static JSONObject content(JSONObject protocol) throws JSONException {
        Object content = protocol.opt("content");
        return content instanceof JSONObject ? (JSONObject) content : new JSONObject(content == null ? "{}" : content.toString());
    }
}
