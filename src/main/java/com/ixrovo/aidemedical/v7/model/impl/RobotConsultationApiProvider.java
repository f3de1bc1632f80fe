/*
 * Wraps the robot-consultation backend calls. Callback-style methods check that the connection
 * plug is enabled and return silently if it is not. They then post a GET request through
 * RequestPoster and parse the JSON with the result entity's own parse method. The Observable-style
 * methods instead return RequestPoster's stream for the caller to subscribe to. Request objects
 * such as TemplateContext and MessageReq are serialized with toJson into a single string
 * parameter.
 */
package com.ixrovo.aidemedical.v7.model.impl;

import android.text.TextUtils;

import com.ixrovo.aidemedical.v7.entities.BaseResp;
import com.ixrovo.aidemedical.v7.entities.RobotContextResp;
import com.ixrovo.aidemedical.v7.entities.RollbackResult;
import com.ixrovo.aidemedical.v7.entities.TemplateContext;
import com.ixrovo.aidemedical.v7.entities.consulting.Api_AIROBOT_AIbackReq;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.entities.robot.MessageReq;
import com.ixrovo.aidemedical.v7.entities.robot.MessageResultResp;
import com.ixrovo.aidemedical.v7.model.OnResponseListener;
import com.ixrovo.aidemedical.v7.model.RequestPoster;
import com.ixrovo.aidemedical.v7.utils.PlugUtils;
import com.ixrovo.consultation.connectionplug.Request;
import com.ixrovo.consultation.connectionplug.Response;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import org.json.JSONObject;

/**
 * Extends ConsultationApiProvider, and each request method here builds its own request.
 */
public class RobotConsultationApiProvider extends ConsultationApiProvider {
    /**
     * API names read by the request methods below, held as package-visible instance fields.
     */
    String ROBOT_CONTEXT = "robot.getRobotContext";
    String ROBOT_ROLL_BACK = "airobot.rollback";//机器人问诊回退

    String ROBOT_START_TEMPLATE = "robot.startTemplate";//机器人问诊单条播报消息

    String ROBOT_CLOSE_TEMPLATE = "robot.close";//机器人问诊发送闭环消息使机器人闭环

    String GET_SWITCH_NODE_LIST = "robot.getSwitchNodeList";//根据参数格式化机器人消息

    /**
     * IM status check endpoint, the only one here whose name is under consultBrain.
     */
    String IM_STATUS_CHECK = "consultBrain.imStatusCheck";

    /**
     * Sends consultantId and bizType as decimal strings through String.valueOf, so bizType 3
     * becomes "3".
     */
    public void getRobotContext(long sessionId, long consultantId, long bizType, final OnResponseListener<RobotContextResp> responseListener) {
        if (!PlugUtils.isPlugEnable()) {
            return;
        }
        RequestPoster.postRequest(new Request.Builder()
                        .apiName(ROBOT_CONTEXT)
                        .method(Request.Method.GET)
                        .params("consultantId", String.valueOf(consultantId))
                        .params("bizType", String.valueOf(bizType))
                        .build(),
                new RequestPoster.ResponseParse<RobotContextResp>(responseListener) {
                    @Override
                    public RobotContextResp parseJson(JSONObject json) {
                        // Creates a fresh RobotContextResp on each response and lets it fill
                        // itself from the JSON.
                        RobotContextResp result = new RobotContextResp();
                        result.parse(json);
                        return result;
                    }
                });
    }

    public void rollBack(long sessionId, RobotProtocol robotProtocol, final OnResponseListener<RollbackResult> l) {
        if (!PlugUtils.isPlugEnable()) {
            return;
        }
        // Wraps the protocol message in the rollback request, whose JSON goes out under the
        // parameter name templateCloseReq.
        Api_AIROBOT_AIbackReq request = new Api_AIROBOT_AIbackReq(robotProtocol);
        RequestPoster.postRequest(new Request.Builder()
                        .apiName(ROBOT_ROLL_BACK)
                        .method(Request.Method.GET)
                        .params("templateCloseReq", request.toJson())
                        .build(),
                new RequestPoster.ResponseParse<RollbackResult>(l) {
                    @Override
                    public RollbackResult parseJson(JSONObject json) {
                        RollbackResult result = null;
                        // A null JSON yields a null RollbackResult instead of an empty one, and
                        // otherwise the result parses itself.
                        if (json != null) {
                            result = new RollbackResult();
                            result.parse(json);
                        }
                        return result;
                    }

                    @Override
                    protected String extMessage(JSONObject json) {
                        //返回的错误代码的获取
                        String message = json.optString("errorMessage");
                        // Same errorMessage extraction as the other requests: non-empty text is
                        // returned, and a missing or empty value gives null.
                        if (!TextUtils.isEmpty(message)) {
                            return message;
                        }
                        return null;
                    }
                });
    }

    public void startTemplate(long sessionId, TemplateContext templateContext, final OnResponseListener<BaseResp> l) {
        if (!PlugUtils.isPlugEnable()) {
            return;
        }
        // Sends the template context as one JSON string under context to the start-template API.
        // There is no extMessage override, so no errorMessage is extracted here.
        RequestPoster.postRequest(new Request.Builder()
                        .apiName(ROBOT_START_TEMPLATE)
                        .method(Request.Method.GET)
                        .params("context", templateContext.toJson())
                        .build(),
                new RequestPoster.ResponseParse<BaseResp>(l) {
                    @Override
                    public BaseResp parseJson(JSONObject json) {
                        // Builds a BaseResp from the JSON, the same parsing closeTemplate uses.
                        BaseResp responseFailedTipMsg = new BaseResp();
                        responseFailedTipMsg.parse(json);
                        return responseFailedTipMsg;
                    }
                });
    }

    public void closeTemplate(long sessionId, TemplateContext templateContext, final OnResponseListener<BaseResp> l) {
        if (!PlugUtils.isPlugEnable()) {
            return;
        }
        // Same request shape as startTemplate, differing only in the API name.
        RequestPoster.postRequest(new Request.Builder()
                        .apiName(ROBOT_CLOSE_TEMPLATE)
                        .method(Request.Method.GET)
                        .params("context", templateContext.toJson())
                        .build(),
                new RequestPoster.ResponseParse<BaseResp>(l) {
                    @Override
                    public BaseResp parseJson(JSONObject json) {
                        BaseResp responseFailedTipMsg = new BaseResp();
                        responseFailedTipMsg.parse(json);
                        return responseFailedTipMsg;
                    }
                });
    }


    /**
     * Returns the request as an Observable whose string response is mapped into a
     * MessageResultResp response.
     */
    public Observable<Response<MessageResultResp>> getSwitchNodeList(MessageReq messageReq) {
        return RequestPoster
                .request(new Request.Builder()
                        .apiName(GET_SWITCH_NODE_LIST)
                        .method(Request.Method.GET)
                        .params("messageReq", messageReq.toJson())
                        .build())
                .map(new Function<Response<String>, Response<MessageResultResp>>() {
                    @Override
                    public Response<MessageResultResp> apply(Response<String> comResponse) throws Exception {
                        // Copies request, code and message from the string response and replaces
                        // only the result, which MessageResultResp.formJson parses from the raw
                        // text.
                        Response<MessageResultResp> response = new Response<>();
                        response.result = MessageResultResp.formJson(comResponse.result);
                        response.mRequest = comResponse.mRequest;
                        response.code = comResponse.code;
                        response.message = comResponse.message;
                        return response;
                    }

                });
    }

    public Observable<Response<MessageResultResp>> imStatusCheck(int consultOrderId, int robotOrderId) {
        // Lets RequestPoster convert the response to MessageResultResp by class instead of a
        // hand-written map, and both ids are sent as decimal strings built by string
        // concatenation.
        return RequestPoster
                .request(new Request.Builder()
                        .apiName(IM_STATUS_CHECK)
                        .method(Request.Method.GET)
                        .params("consultOrderId", ""+consultOrderId)
                        .params("consultOrderId", ""+robotOrderId)
                        .build(), MessageResultResp.class);
    }
}
