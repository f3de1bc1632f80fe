package com.ixrovo.aidemedical.v7.entities.guide;

import com.ixrovo.aidemedical.v7.entities.consulting.ConsultEventReq;

/**
 * 导诊提交问题（consultBrain.getConsultJumpUrl）的请求：业务类型和问诊事件。
 */
public class GuideConsultingQuestionReq {

    public long mBizType;
    public ConsultEventReq mConsultEventReq;

    public GuideConsultingQuestionReq(long bizType, ConsultEventReq consultEventReq) {
        mBizType = bizType;
        mConsultEventReq = consultEventReq;
    }

    /**
     * The consultEvent parameter: the event serialized with the request's own Gson, as
     * consultBrain.sendEvent sends it. mConsultEventReq must be non-null.
     */
    public String getConsultEventReqJson() {
        return mConsultEventReq.getGson().toJson(mConsultEventReq.consultEvent);
    }
}
