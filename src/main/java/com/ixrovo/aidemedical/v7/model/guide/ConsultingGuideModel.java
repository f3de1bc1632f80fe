/*
 * Declares the consulting-guide data operations. They load the selectable consult users, upload
 * local images to get their URLs, and post a consulting question to receive a jump URL.
 */
package com.ixrovo.aidemedical.v7.model.guide;

import com.ixrovo.aidemedical.v7.entities.guide.ConsultJumpUrlResp;
import com.ixrovo.aidemedical.v7.entities.guide.ConsultUserInfoResult;
import com.ixrovo.aidemedical.v7.entities.guide.GuideConsultingQuestionReq;
import com.ixrovo.consultation.connectionplug.Response;

import io.reactivex.Observable;

import java.util.List;

public interface ConsultingGuideModel {

    Observable<Response<ConsultUserInfoResult>> loadConsultUserBy(boolean showUnbindUserInfo);

    Observable<List<String>> uploadImages(List<String> filePathList);

    Observable<Response<ConsultJumpUrlResp>> postConsultingQuestion(GuideConsultingQuestionReq guideConsultingQuestionReq);
}
