/*
 * Wraps consultation and patient-list APIs by building GET requests whose parameters are mostly
 * objects serialized with JsonUtil.obj2Json. There are two call styles. The listener form checks
 * PlugUtils.isPlugEnable first, hands the request to RequestPoster.postRequest, and turns the
 * returned JSONObject back into the target class. The Observable form skips that check and lets
 * RequestPoster.request do the parsing. Each method builds its own request and keeps no state
 * between calls, so the methods can be called in any order.
 */
package com.ixrovo.aidemedical.v7.model.impl;

import com.ixrovo.aidemedical.v7.entities.inquiry.ChiefComplaintExtendParam;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChiefComplaintParam;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChooseAndGetConsultingContext;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChooseDoctorQuery;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultFeatures;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultUserInfo;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultUserInfoList;
import com.ixrovo.aidemedical.v7.entities.inquiry.OperationInfo;
import com.ixrovo.aidemedical.v7.entities.inquiry.ServiceCheck;
import com.ixrovo.aidemedical.v7.entities.inquiry.constants.PollingQuery;
import com.ixrovo.aidemedical.v7.model.OnResponseListener;
import com.ixrovo.aidemedical.v7.model.RequestPoster;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.aidemedical.v7.utils.PlugUtils;
import com.ixrovo.consultation.connectionplug.Request;
import com.ixrovo.consultation.connectionplug.Response;

import io.reactivex.Observable;

import org.json.JSONObject;

public class AddOrChoiceQuestionerApiProvider {

    /**
     * API names are package-private, non-final instance fields rather than constants, so code in
     * the same package can replace them on a given instance.
     */
    String consult_chooseAndGetConsultingContext = "consult.chooseAndGetConsultingContext";

    String consult_checkConsultService = "consult.checkConsultService";

    String consult_getPollingInfo = "consult.getPollingInfo";

    String consult_serveConsult = "consult.serveConsult";

    String trademanage_loadConsultUsersByUserId = "trademanage.loadConsultUsersByUserId";

    public void chooseAndGetConsultingContext(ChooseDoctorQuery queryParam, ConsultFeatures consultFeatures, OnResponseListener<ChooseAndGetConsultingContext> listener) {

        // When the plug is disabled, the method returns without sending anything and without
        // calling the listener, so the caller gets no callback at all.
        if (!PlugUtils.isPlugEnable()) return;

        Request request = new Request.Builder().apiName(consult_chooseAndGetConsultingContext)
                .method(Request.Method.GET)
                .params("chooseDoctorQuery", JsonUtil.obj2Json(queryParam))
                .params("consultFeatures", JsonUtil.obj2Json(consultFeatures))
                .build();
        // The anonymous ResponseParse receives the listener. Its parseJson turns the JSONObject
        // back into text and deserializes it into the result class, and that object is what
        // reaches the listener.
        RequestPoster.postRequest(request, new RequestPoster.ResponseParse<ChooseAndGetConsultingContext>(listener) {
            @Override
            public ChooseAndGetConsultingContext parseJson(JSONObject jsonObject) {
                return JsonUtil.json2Object(jsonObject.toString(), ChooseAndGetConsultingContext.class);
            }
        });
    }

    /**
     * Same request as the listener overload, but it has no isPlugEnable guard, so it is built and
     * returned even when the plug is disabled.
     */
    public Observable<Response<ChooseAndGetConsultingContext>> chooseAndGetConsultingContext(ChooseDoctorQuery queryParam, ConsultFeatures consultFeatures) {

        Request request = new Request.Builder().apiName(consult_chooseAndGetConsultingContext)
                .method(Request.Method.GET)
                .params("chooseDoctorQuery", JsonUtil.obj2Json(queryParam))
                .params("consultFeatures", JsonUtil.obj2Json(consultFeatures))
                .build();

        return RequestPoster.request(request, ChooseAndGetConsultingContext.class);
    }

    /**
     * Sends the polling query under the key queryParam, unlike getPollingInfo, which uses the key
     * pollingQuery for the same type.
     */
    public void checkConsultService(PollingQuery queryParam, ConsultFeatures consultFeatures, OnResponseListener<ServiceCheck> listener) {
        if (!PlugUtils.isPlugEnable()) return;

        Request request = new Request.Builder().apiName(consult_checkConsultService)
                .method(Request.Method.GET)
                .params("queryParam", JsonUtil.obj2Json(queryParam))
                .params("consultFeatures", JsonUtil.obj2Json(consultFeatures))
                .build();
        RequestPoster.postRequest(request, new RequestPoster.ResponseParse<ServiceCheck>(listener) {
            @Override
            public ServiceCheck parseJson(JSONObject jsonObject) {
                return JsonUtil.json2Object(jsonObject.toString(), ServiceCheck.class);
            }
        });
    }

    /**
     * Observable twin of the listener overload above, with the same parameters and keys but
     * without the plug check.
     */
    public Observable<Response<ServiceCheck>> checkConsultService(PollingQuery queryParam, ConsultFeatures consultFeatures) {

        Request request = new Request.Builder().apiName(consult_checkConsultService)
                .method(Request.Method.GET)
                .params("queryParam", JsonUtil.obj2Json(queryParam))
                .params("consultFeatures", JsonUtil.obj2Json(consultFeatures))
                .build();

        return RequestPoster.request(request, ServiceCheck.class);
    }

    /**
     * Only a listener form exists in this class, so callers that want an Observable cannot use
     * this API through this provider.
     */
    public void getPollingInfo(PollingQuery pollingQuery, OnResponseListener<OperationInfo> listener) {
        if (!PlugUtils.isPlugEnable()) return;
        Request request = new Request.Builder().apiName(consult_getPollingInfo)
                .method(Request.Method.GET)
                .params("pollingQuery", JsonUtil.obj2Json(pollingQuery))
                .build();

        RequestPoster.postRequest(request, new RequestPoster.ResponseParse<OperationInfo>(listener) {
            @Override
            public OperationInfo parseJson(JSONObject jsonObject) {
                return JsonUtil.json2Object(jsonObject.toString(), OperationInfo.class);
            }
        });
    }

    /**
     * The two ids are plain longs turned into decimal text. Every object argument is serialized to
     * JSON. The extend param is sent under submitChiefComplaintExtendParam and the user info under
     * patient, so the keys do not match the argument names.
     */
    public void serveConsult(long chooseDoctorId, long chooseItemId, ConsultFeatures consultFeatures,
                             ChiefComplaintParam chiefComplaintParam, ChiefComplaintExtendParam chiefComplaintExtendParam,
                             ConsultUserInfo consultUserInfo, OnResponseListener<OperationInfo> listener) {

        if (!PlugUtils.isPlugEnable()) return;
        Request request = new Request.Builder().apiName(consult_serveConsult)
                .method(Request.Method.GET)
                .params("chooseDoctorId", String.valueOf(chooseDoctorId))
                .params("chooseItemId", String.valueOf(chooseItemId))
                .params("consultFeatures", JsonUtil.obj2Json(consultFeatures))
                .params("chiefComplaintParam", JsonUtil.obj2Json(chiefComplaintParam))
                .params("submitChiefComplaintExtendParam", JsonUtil.obj2Json(chiefComplaintExtendParam))
                .params("patient", JsonUtil.obj2Json(consultUserInfo))
                .build();

        RequestPoster.postRequest(request, new RequestPoster.ResponseParse<OperationInfo>(listener) {
            @Override
            public OperationInfo parseJson(JSONObject jsonObject) {
                return JsonUtil.json2Object(jsonObject.toString(), OperationInfo.class);
            }
        });
    }

    /**
     * The request carries no parameters, so the server has to work out the current user from the
     * session that RequestPoster sends.
     */
    public void loadConsultUsersByUserId(OnResponseListener<ConsultUserInfoList> listener) {
        if (!PlugUtils.isPlugEnable()) return;
        Request request = new Request.Builder().apiName(trademanage_loadConsultUsersByUserId)
                .method(Request.Method.GET)
                .build();

        RequestPoster.postRequest(request, new RequestPoster.ResponseParse<ConsultUserInfoList>(listener) {
            @Override
            public ConsultUserInfoList parseJson(JSONObject jsonObject) {
                return JsonUtil.json2Object(jsonObject.toString(), ConsultUserInfoList.class);
            }
        });
    }

    /**
     * Observable twin of the parameterless listener call, without the plug check.
     */
    public Observable<Response<ConsultUserInfoList>> loadConsultUsersByUserId() {

        Request request = new Request.Builder().apiName(trademanage_loadConsultUsersByUserId)
                .method(Request.Method.GET)
                .build();

        return RequestPoster.request(request, ConsultUserInfoList.class);
    }


}
