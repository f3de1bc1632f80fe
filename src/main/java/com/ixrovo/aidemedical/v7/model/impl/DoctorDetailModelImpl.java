/*
 * Implements the doctor-detail model by forwarding each call unchanged to one of two API
 * providers. Consulting context, the doctor home page and paged evaluations go to the
 * doctor-detail provider, while coach info goes to the course provider. Every method returns the
 * provider's Observable of a Response as is, so subscribing, threading and error handling are left
 * to the caller.
 */
package com.ixrovo.aidemedical.v7.model.impl;

import android.content.Context;

import com.ixrovo.aidemedical.v7.entities.course.coach.CoachInfo;
import com.ixrovo.aidemedical.v7.entities.doctor.DoctorHomePageResult;
import com.ixrovo.aidemedical.v7.entities.doctor.detail.ConsultEvaluateListResult;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChooseAndGetConsultingContext;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultFeatures;
import com.ixrovo.aidemedical.v7.model.BaseDataChangeListener;
import com.ixrovo.aidemedical.v7.model.DoctorDetailModel;
import com.ixrovo.consultation.connectionplug.Response;

import io.reactivex.Observable;

public class DoctorDetailModelImpl implements DoctorDetailModel {
    /**
     * Created at field initialization, so it exists under either constructor before the
     * constructor body runs.
     */
    private DoctorDetailApiProvider mDoctorDetailApiProvider = new DoctorDetailApiProvider();
    private CourseApiProvider mCourseApiProvider;

    /**
     * Context and changeListener are not stored. The course provider is created here and in
     * the other constructor.
     */
    public DoctorDetailModelImpl(Context context, BaseDataChangeListener changeListener) {
        mCourseApiProvider = new CourseApiProvider();
    }

    /**
     * Wires the same course provider as the two-argument constructor, and the context is not kept.
     */
    public DoctorDetailModelImpl(Context context) {
        mCourseApiProvider = new CourseApiProvider();
    }

    @Override
    public Observable<Response<ChooseAndGetConsultingContext>> getConsultingContext(long orderId, ConsultFeatures consultFeatures) {
        return mDoctorDetailApiProvider.getConsultingContext(orderId, consultFeatures);
    }

    @Override
    public Observable<Response<DoctorHomePageResult>> getDoctorHomePageInfo(long doctorId) {
        return mDoctorDetailApiProvider.getDoctorHomePageInfo(doctorId);
    }

    @Override
    public Observable<Response<ConsultEvaluateListResult>> pageQueryConsultEvaluateInfo(long doctorId, int pageIndex, int pageSize) {
        return mDoctorDetailApiProvider.pageQueryConsultEvaluateInfo(doctorId, pageIndex, pageSize);
    }

    /**
     * The only method served by the course provider rather than the doctor-detail one.
     */
    @Override
    public Observable<Response<CoachInfo>> getCoachesInfo(long coachId) {
        return mCourseApiProvider.getCoachesInfo(coachId);
    }
}
