package com.ixrovo.aidemedical.v7.entities;

import org.json.JSONObject;

/**
 * 机器人问诊接口的通用返回：是否成功和失败原因。
 * JSON：{"success":true,"errorMessage":"..."}
 */
public class BaseResp {

    public boolean success;
    public String errorMessage;

    /**
     * Fills this object from the API result and returns it. A missing errorMessage stays null.
     */
    public BaseResp parse(JSONObject json) {
        if (json != null) {
            success = json.optBoolean("success");
            errorMessage = json.isNull("errorMessage") ? null : json.optString("errorMessage");
        }
        return this;
    }
}
