package com.ixrovo.aidemedical.v7.entities;

import com.ixrovo.aidemedical.v7.utils.JsonUtil;

/**
 * robot.startTemplate / robot.close 的 context 参数：要播报或闭环的机器人模板及其业务。
 */
public class TemplateContext {

    public long templateId;
    public int bizType;
    public String bizId;

    /**
     * Gson text with the field names as keys.
     */
    public String toJson() {
        return JsonUtil.obj2Json(this);
    }
}
