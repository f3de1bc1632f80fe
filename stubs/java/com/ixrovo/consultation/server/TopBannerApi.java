/*
 * Part of the replacement of the server behind the plug-in's requests (the real server is not
 * served): the robot's switchable nodes shown as the chat's top banners (robot.getSwitchNodeList).
 */
package com.ixrovo.consultation.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "robotSwitchNodes" hold, per question tree (templateId) and business type (bizType), the robot
 * messages of its switchable nodes (top banners: protocolType 12, a header and a flat content);
 * the request's bizId goes into each message's header.
 */
public final class TopBannerApi {

    private TopBannerApi() {
    }

    static void register(ConsultServer server) {
        server.register("robot.getSwitchNodeList", new ApiHandler() {
            @Override
            public JSONObject handle(Params params, ServerState state) throws ApiError, JSONException {
                return switchNodes(state, new JSONObject(params.requireString("messageReq")));
            }
        });
    }

    private static JSONObject switchNodes(ServerState state, JSONObject req) throws ApiError, JSONException {
        long bizId = req.optLong("bizId");
        if (bizId <= 0 || req.optInt("bizType") <= 0 || req.optLong("templateId") <= 0) {
            throw new ApiError(ApiError.REFUSED, "bad param: messageReq");
        }
        JSONArray messages = new JSONArray();
        JSONArray lists = state.list("robotSwitchNodes");
        for (int i = 0; i < lists.length(); i++) {
            JSONObject list = lists.optJSONObject(i);
            if (list.optLong("templateId") != req.optLong("templateId") || list.optInt("bizType") != req.optInt("bizType")) {
                continue;
            }
            JSONArray nodes = list.optJSONArray("messages");
            for (int j = 0; nodes != null && j < nodes.length(); j++) {
                JSONObject message = new JSONObject(nodes.optJSONObject(j).toString());
                JSONObject header = message.optJSONObject("header");
                header = header == null ? new JSONObject() : header;
                header.put("templateId", String.valueOf(list.optLong("templateId")));
                header.put("bizType", String.valueOf(list.optInt("bizType")));
                header.put("bizId", String.valueOf(bizId));
                message.put("header", header);
                messages.put(message);
            }
        }
        return new JSONObject().put("messages", messages);
    }
}
