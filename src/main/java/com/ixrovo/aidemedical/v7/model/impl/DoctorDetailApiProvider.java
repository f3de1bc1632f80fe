/*
 * Builds gateway requests for doctor pages and consultation context and hands them to
 * RequestPoster. The callback-style methods return without calling the listener when
 * PlugUtils.isPlugEnable() is false and parse replies through a ResponseParse whose parseJson has
 * no try/catch. The Observable-style methods skip that check and return RequestPoster.request
 * typed to the result class. getConsultingContext has both forms, building the same request in
 * each.
 */
package com.ixrovo.aidemedical.v7.model.impl;

import com.ixrovo.aidemedical.v7.entities.doctor.DoctorHomePageResult;
import com.ixrovo.aidemedical.v7.entities.doctor.LongResp;
import com.ixrovo.aidemedical.v7.entities.doctor.detail.ConsultEvaluateListResult;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChooseAndGetConsultingContext;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultFeatures;
import com.ixrovo.aidemedical.v7.model.OnResponseListener;
import com.ixrovo.aidemedical.v7.model.RequestPoster;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.aidemedical.v7.utils.PlugUtils;
import com.ixrovo.consultation.connectionplug.Request;
import com.ixrovo.consultation.connectionplug.Response;

import io.reactivex.Observable;

import org.json.JSONObject;

public class DoctorDetailApiProvider {
    public static final String SES_CENTER_GET_USER_ID_BY_DOCTOR_ID = "snscenter.getUserIdByDoctorId";
    public static final String DM_GET_DOCTOR_HOME_PAGE_INFO = "doctormanager.getDoctorHomePageInfoH5";
    public static final String DM_PAGE_QUERY_CONSULT_EVALUATE_INFO = "doctormanager.pageQueryConsultEvaluateInfoH5";
    public static final String CONSULT_GET_CONSULTING_CONTEXT = "consult.getConsultingContext";

    /**
     * consultFeatures is serialized to one JSON parameter beside doctorId; the plug check comes
     * first, so a disabled plug sends nothing.
     */
    public void getConsultingContext(long doctorId, ConsultFeatures consultFeatures,
                                     final OnResponseListener<ChooseAndGetConsultingContext> listener) {
        if (!PlugUtils.isPlugEnable()) {
            return;
        }

        Request request = new Request.Builder()
                .apiName(CONSULT_GET_CONSULTING_CONTEXT)
                .method(Request.Method.GET)
                .params("doctorId", doctorId + "")
                .params("consultFeatures", JsonUtil.obj2Json(consultFeatures))
                .build();

        RequestPoster.ResponseParse<ChooseAndGetConsultingContext> parse = new RequestPoster.ResponseParse<ChooseAndGetConsultingContext>
                (listener) {
            // No try/catch here, so an exception from JsonUtil.json2Object leaves parseJson
            // instead of becoming a null result.
            @Override
            public ChooseAndGetConsultingContext parseJson(JSONObject json) {
                return JsonUtil.json2Object(json.toString(), ChooseAndGetConsultingContext.class);
            }
        };
        RequestPoster.postRequest(request, parse);
    }

    /**
     * Same request as the callback overload, without the plug check, returned for the caller to
     * subscribe to.
     */
    public Observable<Response<ChooseAndGetConsultingContext>> getConsultingContext(long doctorId, ConsultFeatures consultFeatures) {
        Request request = new Request.Builder()
                .apiName(CONSULT_GET_CONSULTING_CONTEXT)
                .method(Request.Method.GET)
                .params("doctorId", doctorId + "")
                .params("consultFeatures", JsonUtil.obj2Json(consultFeatures))
                .build();

        return RequestPoster.request(request, ChooseAndGetConsultingContext.class);
    }

    /**
     * Asks the gateway for the user ID that belongs to doctorId and parses the reply as LongResp,
     * with the same unguarded parseJson.
     */
    public void getUserIdByDoctorId(final long doctorId, final OnResponseListener<LongResp> listener) {
        if (!PlugUtils.isPlugEnable()) {
            return;
        }

        Request request = new Request.Builder()
                .apiName(SES_CENTER_GET_USER_ID_BY_DOCTOR_ID)
                .method(Request.Method.GET)
                .params("doctorId", doctorId + "")
                .build();

        RequestPoster.ResponseParse<LongResp> parse = new RequestPoster.ResponseParse<LongResp>
                (listener) {
            @Override
            public LongResp parseJson(JSONObject json) {
                return JsonUtil.json2Object(json.toString(), LongResp.class);
            }
        };
        RequestPoster.postRequest(request, parse);
    }

    /**
     * Sends doctorId as decimal text and returns the typed Observable unchanged.
     */
    public Observable<Response<DoctorHomePageResult>> getDoctorHomePageInfo(long doctorId) {
        Request request = new Request.Builder()
                .apiName(DM_GET_DOCTOR_HOME_PAGE_INFO)
                .method(Request.Method.GET)
                .params("doctorId", doctorId + "")
                .build();

        return RequestPoster.request(request, DoctorHomePageResult.class);
    }

    /**
     * Paging values are sent as decimal text, so page 1 of 20 entries sends pageIndex "1" and
     * pageSize "20"; no range check is made here.
     */
    public Observable<Response<ConsultEvaluateListResult>> pageQueryConsultEvaluateInfo(long doctorId, int pageIndex, int pageSize) {
        Request request = new Request.Builder()
                .apiName(DM_PAGE_QUERY_CONSULT_EVALUATE_INFO)
                .method(Request.Method.GET)
                .params("doctorId", doctorId + "")
                .params("pageIndex" , pageIndex + "")
                .params("pageSize" , pageSize + "")
                .build();

        return RequestPoster.request(request, ConsultEvaluateListResult.class);
    }

}
