package com.ixrovo.aidemedical.v7.entities.guide.v2;

import com.ixrovo.aidemedical.v7.entities.fee.BaseItemInfo;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;

/**
 * 一次 opm.guideMe 请求：业务类型、导诊 id、用户的回答（choices，首次请求为 null）。
 * answerItem 是这次回答在聊天里对应的气泡，只留在本地，不发给服务端。
 */
public class GuideRequest {

    public long bizType;
    public long guiderId;
    public OPMMyChoicesReq choices;
    public BaseItemInfo answerItem;

    public static GuideRequest get() {
        return new GuideRequest();
    }

    public GuideRequest withBizType(long bizType) {
        this.bizType = bizType;
        return this;
    }

    public GuideRequest withGuiderId(long guiderId) {
        this.guiderId = guiderId;
        return this;
    }

    /**
     * The chat bubble of this answer; null when there is none.
     */
    public GuideRequest withOPMMyChoicesReq(BaseItemInfo answerItem) {
        this.answerItem = answerItem;
        return this;
    }

    /**
     * The answer sent to the server; null keeps choices null, so the parameter is left out.
     */
    public GuideRequest withOPMMyChoicesReq(OPMMyChoicesReq choices) {
        this.choices = choices;
        return this;
    }

    /**
     * The choices parameter as Gson text, for example
     * {"choices":[{"controlType":"…","contentType":1,"contentText":"…","contentValue":"…","jumpType":0}]}.
     */
    public String choicesToJson() {
        return JsonUtil.obj2Json(choices);
    }
}
