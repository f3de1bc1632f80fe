/*
 * Builds and sends the backend calls for consult titles, doctors and consult configs. Each public
 * method passes a fixed API name, its param object and the expected result class to postRequest.
 * postRequest serializes the param to JSON and sends it through RequestPoster. No scheduler is set
 * here; callers such as the model implementation add subscribeOn.
 */
package com.ixrovo.aidemedical.v7.model.fee;

import com.ixrovo.aidemedical.v7.entities.fee.ConsultConfigResult;
import com.ixrovo.aidemedical.v7.entities.fee.ConsultDoctorListResult;
import com.ixrovo.aidemedical.v7.entities.fee.ConsultDoctorResult;
import com.ixrovo.aidemedical.v7.entities.fee.ConsultTitleResult;
import com.ixrovo.aidemedical.v7.entities.fee.PageQueryConsultConfigParam;
import com.ixrovo.aidemedical.v7.entities.fee.PageQueryConsultDoctorParam;
import com.ixrovo.aidemedical.v7.entities.fee.QueryConsultConfigParam;
import com.ixrovo.aidemedical.v7.entities.fee.QueryDoctorParam;
import com.ixrovo.aidemedical.v7.entities.fee.QueryTitleParam;
import com.ixrovo.aidemedical.v7.model.RequestPoster;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.consultation.connectionplug.Request;
import com.ixrovo.consultation.connectionplug.Response;

import io.reactivex.Observable;

public class LanCiaApi {

    /**
     * These names are sent as the request's apiName and select the backend operation; each public
     * method uses exactly one of them.
     */
    public static final String LANCIA_GET_MODULE_TITLE = "lancia.getModuleTitle";
    public static final String LANCIA_GET_RECOMMEND_DOCTOR_INFO = "lancia.getRecommendDoctorInfo";
    public static final String LANCIA_PAGE_QUERY_CONFIG = "lancia.pageQueryConfig";
    public static final String LANCIA_PAGE_QUERY_CONSULT_DOCTOR = "lancia.pageQueryConsultDoctor";
    public static final String LANCIA_QUERY_FREE_CONSULT_CONFIG = "lancia.queryFreeConsultConfig";
    public static final String LANCIA_QUERY_PAYMENT_CONSULT_CONFIG = "lancia.queryPaymentConsultConfig";


    public static Observable<Response<ConsultTitleResult>> getModuleTitle(QueryTitleParam param) {
        return postRequest(LANCIA_GET_MODULE_TITLE, param, ConsultTitleResult.class);

    }

    public static Observable<Response<ConsultDoctorResult>> getRecommendDoctorInfo(QueryDoctorParam param) {
        return postRequest(LANCIA_GET_RECOMMEND_DOCTOR_INFO, param, ConsultDoctorResult.class);
    }

    public static Observable<Response<ConsultConfigResult>> pageQueryConfig(PageQueryConsultConfigParam param) {
        return postRequest(LANCIA_PAGE_QUERY_CONFIG, param, ConsultConfigResult.class);
    }


    public static Observable<Response<ConsultDoctorListResult>> pageQueryConsultDoctor(PageQueryConsultDoctorParam param) {
        return postRequest(LANCIA_PAGE_QUERY_CONSULT_DOCTOR, param, ConsultDoctorListResult.class);
    }


    public static Observable<Response<ConsultConfigResult>> queryFreeConsultConfig(QueryConsultConfigParam param) {
        return postRequest(LANCIA_QUERY_FREE_CONSULT_CONFIG, param, ConsultConfigResult.class);
    }

    public static Observable<Response<ConsultConfigResult>> queryPaymentConsultConfig(QueryConsultConfigParam param) {
        return postRequest(LANCIA_QUERY_PAYMENT_CONSULT_CONFIG, param, ConsultConfigResult.class);
    }

    /**
     * Builds a GET request whose only param field, "param", holds the JSON form of param, with the
     * security type set to 8192. RequestPoster.request parses the reply into a Response of clazz.
     * For example, getModuleTitle passes ConsultTitleResult.class and so gets
     * Response<ConsultTitleResult>.
     */
    public static <P, T> Observable<Response<T>> postRequest(String apiName, P param, Class<T> clazz) {
        return RequestPoster.request(new Request.Builder()
                .apiName(apiName)
                .method(Request.Method.GET)
                .params("param", JsonUtil.obj2Json(param))
                .securityType(8192)
                .build(), clazz);
    }
}
