package com.ixrovo.aidemedical.v7.testing;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** What the plug-in sent to the replacement server, read back from the server's log. */
public final class ServerRequests {

    private ServerRequests() {
    }

    /**
     * The JSON param of the last request of that API name that the server answered; null when
     * there was none. The server logs "<api> {<param>=<value>, ...} -> <answer>".
     */
    public static JSONObject lastJsonParam(String apiName, String param) throws JSONException {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ConsultServer");
        for (int i = logs.size() - 1; i >= 0; i--) {
            String line = logs.get(i).msg;
            if (line.startsWith(apiName + " ")) {
                int start = line.indexOf(param + "=") + param.length() + 1;
                return new JSONObject(line.substring(start, line.lastIndexOf("} -> ")));
            }
        }
        return null;
    }
}
