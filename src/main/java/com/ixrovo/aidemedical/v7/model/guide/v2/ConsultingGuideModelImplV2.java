/*
 * Builds a GET request for the opm.guideMe API from the fields of a GuideRequest, then lets
 * RequestPoster send it and parse the reply into an Observable of OPMGuidingContextResult.
 */
package com.ixrovo.aidemedical.v7.model.guide.v2;

import com.ixrovo.aidemedical.v7.entities.guide.v2.GuideRequest;
import com.ixrovo.aidemedical.v7.entities.guide.v2.OPMGuidingContextResult;
import com.ixrovo.aidemedical.v7.model.RequestPoster;
import com.ixrovo.consultation.connectionplug.Request;
import com.ixrovo.consultation.connectionplug.Response;

import io.reactivex.Observable;

/**
 * desc  : 问诊小向导 引导-查询当前所处状态和可以跳转到的状态（用户可选）
 */
public class ConsultingGuideModelImplV2 implements ConsultingGuideModelV2 {

    public static final String API_OPM_GUIDE_ME = "opm.guideMe";

    @Override
    public Observable<Response<OPMGuidingContextResult>> guideMe(GuideRequest requestBody) {
        Request.Builder builder = new Request.Builder()
                .apiName(API_OPM_GUIDE_ME)
                .method(Request.Method.GET)
                .params("bizType", requestBody.bizType + "")
                .params("guiderId", requestBody.guiderId + "");
        // The choices parameter is sent only when the list is non-null; a null list leaves it out
        // of the request entirely.
        if (requestBody.choices != null) {
            builder.params("choices", requestBody.choicesToJson());
        }
        return RequestPoster.request(builder.build(), OPMGuidingContextResult.class);
    }
}
