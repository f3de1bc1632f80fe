/*
 * The replacement of the server behind the plug-in's requests (the real server is not served):
 * answers each API name from state held in memory, loaded from the one data file
 * (stubs/resources/server-data.json). The stand-in host sends every request here.
 */
package com.ixrovo.consultation.server;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A map of API name → handler. An unknown API name, or a handler's refusal, is answered with the
 * error object {"errorCode", "errorMessage"}. One request is answered at a time.
 */
public final class ConsultServer {

    private static final String TAG = "ConsultServer";

    private static ConsultServer sInstance;

    private final ServerState mState;
    private final Map<String, ApiHandler> mHandlers = new HashMap<>();

    private ConsultServer() {
        mState = new ServerState(ServerData.load());
        CourseApi.register(this);
        RecsysApi.register(this);
        ReportApi.register(this);
        TopBannerApi.register(this);
        ConsultContextApi.register(this);
        DoctorApi.register(this);
        GuideApi.register(this);
        InquiryApi.register(this);
        RobotApi.register(this);
        LanciaApi.register(this);
        EvaluationApi.register(this);
        DoctorChatApi.register(this);
    }

    public static synchronized ConsultServer get() {
        if (sInstance == null) {
            sInstance = new ConsultServer();
        }
        return sInstance;
    }

    void register(String apiName, ApiHandler handler) {
        mHandlers.put(apiName, handler);
    }

    public synchronized ServerAnswer answer(String apiName, Map<String, String> params) {
        ServerAnswer answer;
        ApiHandler handler = mHandlers.get(apiName);
        try {
            if (handler == null) {
                throw new ApiError(ApiError.SERVER_ERROR, "unknown api: " + apiName);
            }
            answer = ServerAnswer.success(handler.handle(new Params(params), mState).toString());
        } catch (ApiError e) {
            answer = error(e.errorCode, e.getMessage());
        } catch (JSONException e) {
            answer = error(ApiError.SERVER_ERROR, apiName + ": " + e.getMessage());
        }
        Log.i(TAG, apiName + " " + params + " -> " + answer.body);
        return answer;
    }

    private static ServerAnswer error(int errorCode, String errorMessage) {
        JSONObject body = new JSONObject();
        try {
            body.put("errorCode", errorCode);
            body.put("errorMessage", errorMessage);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return ServerAnswer.error(errorCode, errorMessage, body.toString());
    }
}
