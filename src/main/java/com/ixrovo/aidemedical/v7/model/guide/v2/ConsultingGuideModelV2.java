/*
 * Declares one guide call that takes a GuideRequest and returns an Observable of a response
 * carrying OPMGuidingContextResult.
 */
package com.ixrovo.aidemedical.v7.model.guide.v2;

import com.ixrovo.aidemedical.v7.entities.guide.v2.GuideRequest;
import com.ixrovo.aidemedical.v7.entities.guide.v2.OPMGuidingContextResult;
import com.ixrovo.consultation.connectionplug.Response;

import io.reactivex.Observable;

/**
 * desc  : 问诊小向导 引导-查询当前所处状态和可以跳转到的状态（用户可选）
 */
public interface ConsultingGuideModelV2 {

    Observable<Response<OPMGuidingContextResult>> guideMe(GuideRequest requestBody);

}
