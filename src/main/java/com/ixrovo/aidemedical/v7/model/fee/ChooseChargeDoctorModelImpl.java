/*
 * Implements the charged-doctor model on top of the static LanCiaApi calls. Each single query
 * forwards its param to the matching LanCiaApi method and only adds subscription on the IO
 * scheduler. The two combined loads take the needed sub-params from one request object and start
 * the queries together. They protect each query with an empty-Response fallback and zip the
 * results into a wrapper whose transformData result is emitted. Callers subscribe once and receive
 * one wrapper, or nothing if a source completes empty.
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
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

public class ChooseChargeDoctorModelImpl implements ChooseChargeDoctorModel {

    /**
     * The single queries share one pattern: subscribeOn(Schedulers.io()) makes the network call
     * start on an IO thread when subscribed, while the caller still decides which thread observes
     * the result.
     */
    @Override
    public Observable<Response<ConsultTitleResult>> getModuleTitle(Context context, QueryTitleParam param) {
        return LanCiaApi.getModuleTitle(param).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Response<ConsultDoctorResult>> getRecommendDoctorInfo(Context context, QueryDoctorParam param) {
        return LanCiaApi.getRecommendDoctorInfo(param).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Response<ConsultConfigResult>> pageQueryConfig(Context context, PageQueryConsultConfigParam param) {
        return LanCiaApi.pageQueryConfig(param).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Response<ConsultDoctorListResult>> pageQueryConsultDoctor(Context context, PageQueryConsultDoctorParam param) {
        return LanCiaApi.pageQueryConsultDoctor(param).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Response<ConsultConfigResult>> queryFreeConsultConfig(Context context, QueryConsultConfigParam param) {
        return LanCiaApi.queryFreeConsultConfig(param).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Response<ConsultConfigResult>> queryPaymentConsultConfig(Context context, QueryConsultConfigParam param) {
        return LanCiaApi.queryPaymentConsultConfig(param).subscribeOn(Schedulers.io());
    }

    /**
     * Reads freeDoctor, titleParam and chargeDoctor from req, so a null req throws before any
     * stream is built.
     */
    @Override
    public Observable<ChargeDoctorListDataWrapper> loadChargeDoctorList(Context context, QueryChargeDoctorReq req) {

        // onErrorReturn swaps any failure for a fresh empty Response, so this source still emits
        // one item. Without it, a single failing query would end the zip with an error and no
        // wrapper would be built.
        Observable<Response<ConsultConfigResult>> queryFreeConsultConfigObservable =
                queryFreeConsultConfig(context, req.freeDoctor).onErrorReturn(new Function<Throwable, Response<ConsultConfigResult>>() {
            @Override
            public Response<ConsultConfigResult> apply(Throwable throwable) throws Exception {
                return new Response<>();
            }
        });

        // Same fallback as above: a failed title query yields an empty Response instead of an
        // error.
        Observable<Response<ConsultTitleResult>> getModuleTitleObservable =
                getModuleTitle(context, req.titleParam).onErrorReturn(new Function<Throwable, Response<ConsultTitleResult>>() {
            @Override
            public Response<ConsultTitleResult> apply(Throwable throwable) throws Exception {
                return new Response<>();
            }
        });

        // Same fallback for the doctor page query, so a failed page still lets the other two
        // results reach the wrapper.
        Observable<Response<ConsultDoctorListResult>> pageQueryConsultDoctorObservable =
                pageQueryConsultDoctor(context, req.chargeDoctor).onErrorReturn(new Function<Throwable, Response<ConsultDoctorListResult>>() {
            @Override
            public Response<ConsultDoctorListResult> apply(Throwable throwable) throws Exception {
                return new Response<>();
            }
        });

        // zip waits for one item from each of the three sources and pairs them by position, so the
        // wrapper gets config, title and doctor list in that argument order. If any source
        // completes without emitting, zip completes without emitting a wrapper.
        return Observable.zip(queryFreeConsultConfigObservable, getModuleTitleObservable, pageQueryConsultDoctorObservable,
                new Function3<Response<ConsultConfigResult>, Response<ConsultTitleResult>,
                        Response<ConsultDoctorListResult>, ChargeDoctorListDataWrapper>() {
                    @Override
                    public ChargeDoctorListDataWrapper apply(Response<ConsultConfigResult> consultConfigResultResponse,
                                                             Response<ConsultTitleResult> consultTitleResultResponse,
                                                             Response<ConsultDoctorListResult> consultDoctorListResultResponse) throws Exception {
                        // Whatever transformData returns is what subscribers receive; empty
                        // fallback Responses reach it just like real ones.
                        return new ChargeDoctorListDataWrapper(consultConfigResultResponse, consultTitleResultResponse, consultDoctorListResultResponse).
                                transformData();
                    }
                }).subscribeOn(Schedulers.io());
    }

    /**
     * Reads titleParam and departParam from req, so a null req throws before any request starts.
     */
    @Override
    public Observable<ChargeDepartListDataWrapper> loadChargeDepartmentList(Context context, QueryChargeDepartmentReq req) {

        // A failed title query becomes an empty Response, so the department list can still be
        // built from the payment config alone.
        Observable<Response<ConsultTitleResult>> getModuleTitleObservable =
                getModuleTitle(context, req.titleParam).onErrorReturn(new Function<Throwable, Response<ConsultTitleResult>>() {
                    @Override
                    public Response<ConsultTitleResult> apply(Throwable throwable) throws Exception {
                        return new Response<>();
                    }
                });

        // Same empty-Response fallback for the payment consult config query.
        Observable<Response<ConsultConfigResult>> queryPaymentConsultConfigObservable =
                queryPaymentConsultConfig(context, req.departParam).onErrorReturn(new Function<Throwable, Response<ConsultConfigResult>>() {
                    @Override
                    public Response<ConsultConfigResult> apply(Throwable throwable) throws Exception {
                        return new Response<>();
                    }
                });

        // BiFunction zips the title and the payment config; the argument order here is the reverse
        // of the doctor list, with title first and config second.
        return Observable.zip(getModuleTitleObservable, queryPaymentConsultConfigObservable,
                new BiFunction<Response<ConsultTitleResult>, Response<ConsultConfigResult>, ChargeDepartListDataWrapper>() {
                    @Override
                    public ChargeDepartListDataWrapper apply(Response<ConsultTitleResult> consultTitleResultResponse,
                                                             Response<ConsultConfigResult> consultConfigResultResponse) throws Exception {
                        return new ChargeDepartListDataWrapper(consultTitleResultResponse, consultConfigResultResponse).transformData();
                    }
                }).subscribeOn(Schedulers.io());
    }
}
