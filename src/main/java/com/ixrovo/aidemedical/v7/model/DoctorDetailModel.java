/*
 * Data source for the doctor page. Each call is a separate Observable that the caller subscribes
 * to and combines itself, and nothing is reported through a listener.
 */
package com.ixrovo.aidemedical.v7.model;

import com.ixrovo.aidemedical.v7.entities.course.coach.CoachInfo;
import com.ixrovo.aidemedical.v7.entities.doctor.DoctorHomePageResult;
import com.ixrovo.aidemedical.v7.entities.doctor.detail.ConsultEvaluateListResult;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChooseAndGetConsultingContext;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultFeatures;
import com.ixrovo.consultation.connectionplug.Response;

import io.reactivex.Observable;

/**
 * 医生页的数据：医生主页、评价分页、问诊上下文和教练信息。每个方法返回一次接口调用的结果。
 */
public interface DoctorDetailModel {

    /**
     * The consultation context is looked up by order id and the consultation features, not by
     * doctor id.
     */
    Observable<Response<ChooseAndGetConsultingContext>> getConsultingContext(long orderId, ConsultFeatures consultFeatures);

    Observable<Response<DoctorHomePageResult>> getDoctorHomePageInfo(long doctorId);

    /**
     * pageIndex 从 1 开始。
     */
    Observable<Response<ConsultEvaluateListResult>> pageQueryConsultEvaluateInfo(long doctorId, int pageIndex, int pageSize);

    /**
     * Coach details come by coach id and are independent of the doctor calls above.
     */
    Observable<Response<CoachInfo>> getCoachesInfo(long coachId);
}
