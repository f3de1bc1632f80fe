package com.ixrovo.aidemedical.v7.entities.guide.v2;

import android.text.TextUtils;

import com.ixrovo.aidemedical.v7.utils.JsonUtil;

/**
 * "SUBMIT" 选项 contentValue 里的参数：进入问诊聊天用的场景、请求 id 和医生（consultantId）。
 * JSON：{"scene":"7","requestId":"...","consultantId":"..."}
 */
public class ContentDictInfo {

    public String scene;
    public String requestId;
    public String consultantId;

    /**
     * Null for empty or unparsable text.
     */
    public static ContentDictInfo parse(String json) {
        return JsonUtil.convert2JsonObjectTryCatch(json, ContentDictInfo.class);
    }

    /**
     * True when none of the three values is set.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(scene) && TextUtils.isEmpty(requestId) && TextUtils.isEmpty(consultantId);
    }
}
