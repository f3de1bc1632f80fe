/*
 * Declares the data operations behind choosing a charged doctor or department. There are six
 * single backend queries that each return a raw Response stream. There are also two combined loads
 * that merge several of those queries into one wrapper object for the screen.
 */
package com.ixrovo.aidemedical.v7.model.fee;

import android.content.Context;

import com.ixrovo.aidemedical.v7.entities.fee.ConsultConfigResult;
import com.ixrovo.aidemedical.v7.entities.fee.ConsultDoctorListResult;
import com.ixrovo.aidemedical.v7.entities.fee.ConsultDoctorResult;
import com.ixrovo.aidemedical.v7.entities.fee.ConsultTitleResult;
import com.ixrovo.aidemedical.v7.entities.fee.PageQueryConsultConfigParam;
import com.ixrovo.aidemedical.v7.entities.fee.PageQueryConsultDoctorParam;
import com.ixrovo.aidemedical.v7.entities.fee.QueryChargeDepartmentReq;
import com.ixrovo.aidemedical.v7.entities.fee.QueryChargeDoctorReq;
import com.ixrovo.aidemedical.v7.entities.fee.QueryConsultConfigParam;
import com.ixrovo.aidemedical.v7.entities.fee.QueryDoctorParam;
import com.ixrovo.aidemedical.v7.entities.fee.QueryTitleParam;
import com.ixrovo.aidemedical.v7.entities.fee.data.ChargeDepartListDataWrapper;
import com.ixrovo.aidemedical.v7.entities.fee.data.ChargeDoctorListDataWrapper;
import com.ixrovo.consultation.connectionplug.Response;

import io.reactivex.Observable;

/**
 * Every method returns a cold Observable, so no request is sent until a subscriber subscribes.
 */
public interface ChooseChargeDoctorModel {

    Observable<Response<ConsultTitleResult>> getModuleTitle(Context context, QueryTitleParam param);

    Observable<Response<ConsultDoctorResult>> getRecommendDoctorInfo(Context context, QueryDoctorParam param);

    Observable<Response<ConsultConfigResult>> pageQueryConfig(Context context, PageQueryConsultConfigParam param);

    Observable<Response<ConsultDoctorListResult>> pageQueryConsultDoctor(Context context, PageQueryConsultDoctorParam param);

    Observable<Response<ConsultConfigResult>> queryFreeConsultConfig(Context context, QueryConsultConfigParam param);

    Observable<Response<ConsultConfigResult>> queryPaymentConsultConfig(Context context, QueryConsultConfigParam param);

    /**
     * In the shown implementation this combines the free consult config, the module title and a
     * page of consult doctors into one ChargeDoctorListDataWrapper.
     */
    Observable<ChargeDoctorListDataWrapper> loadChargeDoctorList(final Context context, final QueryChargeDoctorReq req);

    /**
     * In the shown implementation this combines the module title with the payment consult config
     * into one ChargeDepartListDataWrapper.
     */
    Observable<ChargeDepartListDataWrapper> loadChargeDepartmentList(final Context context, final QueryChargeDepartmentReq req);
}
