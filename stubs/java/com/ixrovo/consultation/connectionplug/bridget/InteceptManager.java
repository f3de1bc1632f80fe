/*
 * Stand-in for the host's chat intercept manager, reached through
 * com.ixrovo.consultation.connectionplug.bridget.ConsultBridge: "open a chat with this doctor".
 * The stand-in host has no chat of its own and needs no login, so it always opens the plug-in's
 * chat, through the chat route (consult_consultchat_jump with the ChatParams as extra_json).
 */
package com.ixrovo.consultation.connectionplug.bridget;

import com.google.gson.Gson;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.navigator.IChatNavigator;
import com.ixrovo.consultation.connectionplug.navigator.InteceptType;
import com.ixrovo.consultation.connectionplug.params.ChatParams;
import com.ixrovo.consultation.connectionplug.params.InteceptorParams;

import org.json.JSONException;
import org.json.JSONObject;

public class InteceptManager {

    InteceptManager() {
    }

    /**
     * Opens the chat from params' context; the callback (may be null) is then told onComplete,
     * so the caller may close its own page.
     */
    public void process(InteceptType type, InteceptorParams params, ChatParams chatParams,
                        IChatNavigator.ICallback callback) {
        JSONObject content = new JSONObject();
        try {
            content.put("extra_json", new Gson().toJson(chatParams));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ConnPlug.get().processScheme(params.getContext(), "pajk://consult_consultchat_jump?content=" + content);
        if (callback != null) {
            callback.onComplete();
        }
    }
}
