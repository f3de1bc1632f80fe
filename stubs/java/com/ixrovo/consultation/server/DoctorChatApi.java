/*
 * Part of the replacement of the server behind the plug-in's requests (the real server is not
 * served): the doctor's side of a consultation chat (consult.agreeConsulting, consult.postReply,
 * consult.userRenewal, consult.agreeTransferTreatment, consult.queryPrescribeByConsultId,
 * consult.registerVideoEvent, resourcecenter.getBooth, consultBrain.gotCoupon,
 * consultBrain.reloadDynamicInfo), and what the consultation's context
 * (consultBrain.sendEvent's answer, built by RobotApi) shows of it.
 */
package com.ixrovo.consultation.server;

import com.ixrovo.consultation.connectionplug.ConnPlug;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The state's "doctorChats" hold, per chat doctor (consultantId of "chatDoctors"), the doctor's
 * side: the queue in front of a user handed over to the doctor ("queueSize"), the queue's stages
 * with their coupon
 * ("queueWaitingBacklogInfos", a coupon claimed once per consultation), the prescription the doctor
 * issues ("prescribeId") and the doctors one can change to ("booth"). A doctor without such a
 * record has no doctor's side here. Each reload of a doctor's dynamic info (the chat's heartbeat
 * while a consultation queues) pushes the queue's state through the IM.
 * <p>
 * Each consultation (by its id, the brain's bizId) has a status: ROBOT while the robot leads it,
 * then QUEUEING (the robot handed the user over and others are in front) or CONSULTING; agreeing to
 * the doctor's room makes it CONSULTING; a finish request agreed to makes it FINISHED; a transfer
 * agreed to makes it TRANSFERRED and starts a new consultation with the new doctor, CONSULTING. A
 * consultation can be cancelled while the robot leads it or it is queueing. A renewal
 * goes through only once its order is paid, which the billing stand-in never does by itself
 * ({@link #payRenewal}, for tests).
 */
public final class DoctorChatApi {

    /** ChooseConsultantReq.chooseFeature of a user who leaves the queue for another doctor. */
    static final int CHANGE_DOCTOR = 6;

    private static final String ROBOT = "ROBOT";
    private static final String QUEUEING = "QUEUEING";
    private static final String CONSULTING = "CONSULTING";
    private static final String FINISHED = "FINISHED";
    private static final String TRANSFERRED = "TRANSFERRED";

    /**
     * Status bar types (renderInfo.showStatus, as the chat reads them: 2 waiting for the doctor, 3
     * the doctor is connected) and texts of each status.
     */
    private static final Map<String, String[]> STATUS_BAR = new HashMap<>();

    static {
        STATUS_BAR.put(QUEUEING, new String[]{"2", "排队中", "前面还有%d位"});
        STATUS_BAR.put(CONSULTING, new String[]{"3", "问诊中", ""});
        STATUS_BAR.put(FINISHED, new String[]{"4", "问诊已结束", ""});
        STATUS_BAR.put(TRANSFERRED, new String[]{"4", "已转诊", ""});
    }

    /** The robot protocolType of the brain's control messages. */
    private static final int CONTROL_RD = 3;

    /** The answers of consult.postReply. */
    private static final String AGREE_FINISH = "AGREE_FINISH";
    private static final String REJECT_FINISH = "REJECT_FINISH";
    private static final String REJECT_RENEWALFEE = "REJECT_RENEWALFEE";

    /** A consultation with a doctor that has a doctor's side. */
    private static final class Chat {
        long doctorId;
        String status;
        int queueSize;
        boolean couponGot;
        int renewals;
    }

    private static final Map<Long, Chat> sChats = new HashMap<>();
    /** The last id of a message the doctor's side pushed. */
    private static long sLastMsgId = 950000000L;
    /** Doctors a consultation was transferred to, whose next consultation starts CONSULTING. */
    private static final Set<Long> sTransferredTo = new HashSet<>();
    /** The video calls' events registered so far. */
    private static final List<String> sVideoEvents = new ArrayList<>();
    /** Consultations whose renewal order the billing stand-in was told is paid. */
    private static final Set<Long> sPaidRenewals = new HashSet<>();

    private DoctorChatApi() {
    }

    /** The billing stand-in: the renewal order of that consultation is paid (only a test says so). */
    public static synchronized void payRenewal(long consultId) {
        sPaidRenewals.add(consultId);
    }

    static void register(ConsultServer server) {
        server.register("consult.agreeConsulting", new ApiHandler() {
            @Override
            public JSONObject handle(Params params, ServerState state) throws ApiError, JSONException {
                Chat chat = chat(params.requireId("consultId"), QUEUEING, CONSULTING);
                chat.status = CONSULTING;
                chat.queueSize = 0;
                return operation();
            }
        });
        server.register("consult.postReply", new ApiHandler() {
            @Override
            public JSONObject handle(Params params, ServerState state) throws ApiError, JSONException {
                Chat chat = chat(params.requireId("consultId"), CONSULTING);
                String code = params.requireString("postReplyBizCode");
                if (AGREE_FINISH.equals(code)) {
                    chat.status = FINISHED;
                } else if (!REJECT_FINISH.equals(code) && !REJECT_RENEWALFEE.equals(code)) {
                    throw new ApiError(ApiError.REFUSED, "bad param: postReplyBizCode=" + code);
                }
                return operation();
            }
        });
        server.register("consult.userRenewal", new ApiHandler() {
            @Override
            public JSONObject handle(Params params, ServerState state) throws ApiError, JSONException {
                long consultId = params.requireId("consultId");
                Chat chat = chat(consultId, CONSULTING);
                if (!sPaidRenewals.remove(consultId)) {
                    throw new ApiError(ApiError.REFUSED, "续费订单未支付");
                }
                chat.renewals++;
                return operation();
            }
        });
        server.register("consult.agreeTransferTreatment", new ApiHandler() {
            @Override
            public JSONObject handle(Params params, ServerState state) throws ApiError, JSONException {
                Chat chat = chat(params.requireId("consultId"), CONSULTING);
                params.requireId("itemId");
                long doctorId = params.requireId("doctorId");
                state.findById("chatDoctors", "consultantId", doctorId);
                if (doctorId == chat.doctorId) {
                    throw new ApiError(ApiError.REFUSED, "不能转诊给当前医生");
                }
                chat.status = TRANSFERRED;
                sTransferredTo.add(doctorId);
                RobotApi.startAnew(doctorId);
                return operation();
            }
        });
        server.register("consult.queryPrescribeByConsultId", new ApiHandler() {
            @Override
            public JSONObject handle(Params params, ServerState state) throws ApiError, JSONException {
                Chat chat = chat(params.requireId("consultId"), CONSULTING, FINISHED);
                long prescribeId = record(state, chat.doctorId).optLong("prescribeId");
                if (prescribeId <= 0) {
                    throw new ApiError(ApiError.REFUSED, "no prescription for consultation");
                }
                return new JSONObject().put("baseResult", new JSONObject().put("isSuccess", true))
                        .put("consultPrescribeInfo", new JSONObject().put("id", prescribeId));
            }
        });
        server.register("consult.registerVideoEvent", new ApiHandler() {
            @Override
            public JSONObject handle(Params params, ServerState state) throws ApiError, JSONException {
                JSONObject action = new JSONObject(params.requireString("videoAction"));
                if (!action.has("actionType")) {
                    throw new ApiError(ApiError.REFUSED, "bad param: videoAction");
                }
                sVideoEvents.add(action.toString());
                return new JSONObject().put("registered", sVideoEvents.size());
            }
        });
        server.register("consultBrain.reloadDynamicInfo", new ApiHandler() {
            @Override
            public JSONObject handle(Params params, ServerState state) throws ApiError, JSONException {
                long doctorId = params.requireId("consultantId");
                state.findById("chatDoctors", "consultantId", doctorId);
                pushQueue(state, doctorId);
                return new JSONObject().put("isSuccess", true).put("errorCode", 0);
            }
        });
        server.register("resourcecenter.getBooth", new ApiHandler() {
            @Override
            public JSONObject handle(Params params, ServerState state) throws ApiError, JSONException {
                String boothCode = params.requireString("boothCode");
                JSONArray chats = state.list("doctorChats");
                for (int i = 0; i < chats.length(); i++) {
                    JSONObject booth = chats.getJSONObject(i).optJSONObject("booth");
                    if (booth != null && boothCode.equals(booth.optString("boothCode"))) {
                        return new JSONObject(booth.toString());
                    }
                }
                throw new ApiError(ApiError.REFUSED, "no booth " + boothCode);
            }
        });
        server.register("consultBrain.gotCoupon", new ApiHandler() {
            @Override
            public JSONObject handle(Params params, ServerState state) throws ApiError, JSONException {
                JSONObject req = new JSONObject(params.requireString("couponReq"));
                Chat chat = sChats.get(req.optLong("consultOrderId"));
                JSONObject coupon = chat == null ? null : coupon(state, chat.doctorId);
                JSONObject baseResult = new JSONObject().put("isSuccess", coupon != null).put("errorCode", 0);
                if (coupon == null) {
                    return new JSONObject().put("baseResult", baseResult.put("errorMsg", "该问诊没有可领取的优惠券"));
                }
                JSONObject answer = new JSONObject().put("baseResult", baseResult);
                if (chat.couponGot) {
                    return answer.put("respStatus", 0).put("showText", "优惠券已领取过");
                }
                chat.couponGot = true;
                return answer.put("respStatus", 1).put("showText", "已领取" + coupon.optString("title"));
            }
        });
    }

    /**
     * The doctor's side of the context RobotApi answers for a consultation (a doctor without
     * "doctorChats" record has none): robot: whether the robot still leads it; the status bar, the
     * queue's stages and the consultation id follow the consultation's status.
     */
    static synchronized void addDoctorSide(ServerState state, JSONObject doctor, long bizId, boolean robot,
                                           JSONObject simpleContext) throws JSONException {
        long doctorId = doctor.optLong("consultantId");
        JSONObject record;
        try {
            record = record(state, doctorId);
        } catch (ApiError e) {
            return;
        }
        Chat chat = sChats.get(bizId);
        if (chat == null) {
            chat = new Chat();
            chat.doctorId = doctorId;
            chat.status = ROBOT;
            sChats.put(bizId, chat);
        }
        if (simpleContext.getJSONObject("commonInfo").optLong("bizId") == 0 && !ROBOT.equals(chat.status)) {
            // closed or cancelled through the brain
            chat.status = FINISHED;
        }
        if (ROBOT.equals(chat.status) && !robot) {
            chat.queueSize = sTransferredTo.remove(doctorId) ? 0 : record.optInt("queueSize");
            chat.status = chat.queueSize > 0 ? QUEUEING : CONSULTING;
        }
        String[] bar = STATUS_BAR.get(chat.status);
        if (bar == null) {
            return;
        }
        JSONObject renderInfo = simpleContext.getJSONObject("renderInfo");
        JSONObject titleBarInfo = new JSONObject().put("statusName", bar[1])
                .put("statusDesc", String.format(bar[2], chat.queueSize));
        renderInfo.put("showStatus", Integer.parseInt(bar[0]));
        renderInfo.put("extendProperty", new JSONObject().put("titleBarInfo", titleBarInfo.toString()).toString());
        if (QUEUEING.equals(chat.status)) {
            renderInfo.put("canCancel", true);
            renderInfo.put("needReloadDynamic", true);
            JSONArray stages = record.optJSONArray("queueWaitingBacklogInfos");
            simpleContext.getJSONObject("manualInfo").put("queueWaitingBacklogInfos",
                    stages == null ? new JSONArray() : new JSONArray(stages.toString()));
        }
        if (FINISHED.equals(chat.status) || TRANSFERRED.equals(chat.status)) {
            renderInfo.put("canClose", false);
            renderInfo.put("textIsOpen", false);
        }
    }

    /**
     * The doctor the brain offers a user who leaves the queue of consultation consultId
     * (consultBrain.chooseConsultant with chooseFeature {@link #CHANGE_DOCTOR}): the first of its
     * doctor's booth, as a doctor record (doctorId, name, imgUrl, deptName, consultAbilityMask,
     * doctorSource); null when the consultation is not queueing or has no other doctor.
     */
    static synchronized JSONObject otherDoctor(ServerState state, String consultId) throws ApiError, JSONException {
        Chat chat;
        try {
            chat = sChats.get(Long.parseLong(consultId.trim()));
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.REFUSED, "bad param: chooseKey=" + consultId);
        }
        if (chat == null || !QUEUEING.equals(chat.status)) {
            return null;
        }
        JSONObject booth = record(state, chat.doctorId).optJSONObject("booth");
        JSONArray ids = booth == null ? null : booth.optJSONArray("consultantIds");
        if (ids == null || ids.length() == 0) {
            return null;
        }
        JSONObject doctor = state.findById("chatDoctors", "consultantId", ids.getLong(0));
        return new JSONObject().put("doctorId", doctor.getLong("consultantId"))
                .put("name", doctor.optString("consultantName")).put("imgUrl", doctor.optString("consultantAvatar"))
                .put("deptName", doctor.optString("deptName"))
                .put("consultAbilityMask", doctor.optInt("consultantAbilityMask"))
                .put("doctorSource", doctor.optInt("doctorSource"));
    }

    /**
     * The queue of the doctor's queueing consultations, pushed through the IM as the brain's
     * QUEUE_CHANGED control message: the queue's size, whether the booth offers other doctors and
     * the queue's stages, as the context has them.
     */
    private static void pushQueue(ServerState state, long doctorId) throws ApiError, JSONException {
        for (Map.Entry<Long, Chat> entry : sChats.entrySet()) {
            Chat chat = entry.getValue();
            if (chat.doctorId != doctorId || !QUEUEING.equals(chat.status)) {
                continue;
            }
            JSONObject record = record(state, doctorId);
            JSONObject bizData = new JSONObject().put("queueSize", chat.queueSize)
                    .put("hasOptionalConsultant", record.has("booth"))
                    .putOpt("queueWaitingBacklogInfos", record.optJSONArray("queueWaitingBacklogInfos"));
            JSONObject content = new JSONObject().put("controlCode", "QUEUE_CHANGED").put("bizData", bizData.toString());
            long userId = ConnPlug.get().getUserProfileService().getUserId();
            JSONObject header = new JSONObject().put("bizId", String.valueOf(entry.getKey()));
            JSONObject protocol = new JSONObject().put("userId", userId).put("consultantId", doctorId)
                    .put("protocolType", CONTROL_RD).put("header", header.toString()).put("content", content.toString());
            ConnPlug.get().getImCoreService().deliverMessage(RobotApi.imMessage(doctorId, userId, ++sLastMsgId)
                    .put("msgType", RobotApi.MSG_TYPE_ROBOT).put("msgText", protocol.toString()).toString());
        }
    }

    /** The consultation of that id, in one of the statuses given. */
    private static Chat chat(long consultId, String... statuses) throws ApiError {
        Chat chat = sChats.get(consultId);
        if (chat == null) {
            throw new ApiError(ApiError.REFUSED, "no consultation " + consultId);
        }
        for (String status : statuses) {
            if (status.equals(chat.status)) {
                return chat;
            }
        }
        throw new ApiError(ApiError.REFUSED, "consultation " + consultId + " is " + chat.status);
    }

    private static JSONObject record(ServerState state, long doctorId) throws ApiError {
        return state.findById("doctorChats", "consultantId", doctorId);
    }

    /** The coupon of the doctor's queue stages, or null. */
    private static JSONObject coupon(ServerState state, long doctorId) {
        try {
            JSONArray stages = record(state, doctorId).optJSONArray("queueWaitingBacklogInfos");
            for (int i = 0; stages != null && i < stages.length(); i++) {
                JSONObject coupon = stages.getJSONObject(i).optJSONObject("couponInfo");
                if (coupon != null) {
                    return coupon;
                }
            }
        } catch (ApiError | JSONException e) {
            return null;
        }
        return null;
    }

    /** A done operation: OperationInfo {baseResult {isSuccess, errorCode}}. */
    private static JSONObject operation() throws JSONException {
        return new JSONObject().put("baseResult", new JSONObject().put("isSuccess", true).put("errorCode", 0));
    }
}
