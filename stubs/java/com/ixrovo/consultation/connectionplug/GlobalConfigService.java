/*
 * Stand-in for the host bridge's global config (com.ixrovo.consultation.connectionplug): the
 * server-pushed config values, here the data file's "globalConfig" object.
 */
package com.ixrovo.consultation.connectionplug;

import com.ixrovo.consultation.server.ServerData;

import org.json.JSONObject;

public class GlobalConfigService {

    private JSONObject mConfig;

    GlobalConfigService() {
    }

    /** The value of that key, or null when there is none. */
    public synchronized String getConfigContentByKey(String key) {
        if (mConfig == null) {
            JSONObject config = ServerData.load().optJSONObject("globalConfig");
            mConfig = config == null ? new JSONObject() : config;
        }
        return mConfig.has(key) ? mConfig.optString(key) : null;
    }
}
