/*
 * Adapts the listener-based provider calls into ResponseEvent notifications for one
 * BaseDataChangeListener. Each public method forwards its arguments to
 * AddOrChoiceQuestionerApiProvider or ConsultationApiProvider. It passes an anonymous
 * OnResponseListener whose onComplete and onError both go to handleRespListener, which stamps the
 * caller's request code on the event so the receiver can match replies to calls. Only
 * saveAndGetConsultUser builds its own request and returns an Observable instead of notifying the
 * listener.
 */
package com.ixrovo.aidemedical.v7.model.impl;

import android.content.Context;

import com.ixrovo.aidemedical.v7.entities.ResponseEvent;
import com.ixrovo.aidemedical.v7.entities.consulting.ChooseConsultantReq;
import com.ixrovo.aidemedical.v7.entities.consulting.ConsultantInfoResp;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChiefComplaintExtendParam;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChiefComplaintParam;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChooseAndGetConsultingContext;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChooseDoctorQuery;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultFeatures;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultUserInfo;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultUserInfoList;
import com.ixrovo.aidemedical.v7.entities.inquiry.DoctorInfo;
import com.ixrovo.aidemedical.v7.entities.inquiry.OperationInfo;
import com.ixrovo.aidemedical.v7.entities.inquiry.ServiceCheck;
import com.ixrovo.aidemedical.v7.entities.inquiry.constants.PollingQuery;
import com.ixrovo.aidemedical.v7.model.AddOrChooseQuestionerModel;
import com.ixrovo.aidemedical.v7.model.BaseDataChangeListener;
import com.ixrovo.aidemedical.v7.model.OnResponseListener;
import com.ixrovo.aidemedical.v7.model.RequestPoster;
import com.ixrovo.consultation.connectionplug.Request;
import com.ixrovo.consultation.connectionplug.Response;

import io.reactivex.Observable;

public class AddOrChooseQuestionerModelImpl implements AddOrChooseQuestionerModel {

    /**
     * Stored by the constructor and not read anywhere in this class.
     */
    Context mContext;
    BaseDataChangeListener dataChangeListener;

    /**
     * Each model instance creates and owns its own pair of providers in the constructor.
     */
    AddOrChoiceQuestionerApiProvider addOrChoiceQuestionerApiProvider;
    ConsultationApiProvider consultationApiProvider;

    public AddOrChooseQuestionerModelImpl(Context context, BaseDataChangeListener baseDataChangeListener) {
        mContext = context;
        dataChangeListener = baseDataChangeListener;
        addOrChoiceQuestionerApiProvider = new AddOrChoiceQuestionerApiProvider();
        consultationApiProvider = new ConsultationApiProvider();
    }

    /**
     * Success needs both a true flag and non-null data. For example, onComplete(true, null, 0,
     * null) is still reported as respCode 1 with a null result, while a success with data gives
     * respCode 0 and carries that data. The method does nothing if no listener was supplied. Int
     * request codes widen to long here, so int and long callers share this path.
     */
    private <T> void handleRespListener(long requestCode, boolean success, T data, int errorCode, String errorMsg) {
        if (dataChangeListener != null) {
            if (success && data != null) {
                dataChangeListener.onResponse(ResponseEvent.create().requestCode(requestCode).respCode(0).respResult(data));
            } else {
                dataChangeListener.onResponse(ResponseEvent.create().requestCode(requestCode).respCode(1).respErrorCode(errorCode).respDesc(errorMsg).respResult(null));
            }
        }
    }

    @Override
    public void chooseAndGetConsultingContext(final int requestCode, ChooseDoctorQuery chooseDoctorQuery, ConsultFeatures consultFeatures) {
        addOrChoiceQuestionerApiProvider.chooseAndGetConsultingContext(chooseDoctorQuery, consultFeatures, new OnResponseListener<ChooseAndGetConsultingContext>() {
            @Override
            public void onComplete(boolean success, ChooseAndGetConsultingContext data, int errorCode, String errorMsg) {
                handleRespListener(requestCode, success, data, errorCode, errorMsg);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // A transport error is reported like a failed completion: null data and respCode
                // 1, carrying the provider's error code and message.
                handleRespListener(requestCode, false, null, errorCode, errorMsg);
            }
        });
    }

    @Override
    public void getPollingInfo(final int requestCode, PollingQuery pollingQuery) {
        addOrChoiceQuestionerApiProvider.getPollingInfo(pollingQuery, new OnResponseListener<OperationInfo>() {
            @Override
            public void onComplete(boolean success, OperationInfo data, int errorCode, String errorMsg) {
                handleRespListener(requestCode, success, data, errorCode, errorMsg);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                handleRespListener(requestCode, false, null, errorCode, errorMsg);
            }
        });
    }

    @Override
    public void checkConsultService(final int requestCode, PollingQuery queryParam, ConsultFeatures consultFeatures) {
        addOrChoiceQuestionerApiProvider.checkConsultService(queryParam, consultFeatures, new OnResponseListener<ServiceCheck>() {
            @Override
            public void onComplete(boolean success, ServiceCheck data, int errorCode, String errorMsg) {
                handleRespListener(requestCode, success, data, errorCode, errorMsg);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                handleRespListener(requestCode, false, null, errorCode, errorMsg);
            }
        });
    }

    /**
     * The long ids and the parameter objects pass through unchanged, and the provider chooses
     * their request keys.
     */
    @Override
    public void serveConsult(final int requestCode, long chooseDoctorId, long chooseItemId, ConsultFeatures consultFeatures, ChiefComplaintParam chiefComplaintParam, ChiefComplaintExtendParam chiefComplaintExtendParam, ConsultUserInfo consultUserInfo) {
        addOrChoiceQuestionerApiProvider.serveConsult(chooseDoctorId, chooseItemId, consultFeatures, chiefComplaintParam, chiefComplaintExtendParam, consultUserInfo, new OnResponseListener<OperationInfo>() {
            @Override
            public void onComplete(boolean success, OperationInfo data, int errorCode, String errorMsg) {
                handleRespListener(requestCode, success, data, errorCode, errorMsg);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                handleRespListener(requestCode, false, null, errorCode, errorMsg);
            }
        });
    }

    @Override
    public void loadConsultUsersByUserId(final int requestCode) {
        addOrChoiceQuestionerApiProvider.loadConsultUsersByUserId(new OnResponseListener<ConsultUserInfoList>() {
            @Override
            public void onComplete(boolean success, ConsultUserInfoList data, int errorCode, String errorMsg) {
                handleRespListener(requestCode, success, data, errorCode, errorMsg);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                handleRespListener(requestCode, false, null, errorCode, errorMsg);
            }
        });
    }

    @Override
    public void chooseConsultant(final int requestCode, ChooseConsultantReq consultantReq) {
        consultationApiProvider.chooseConsultant(requestCode, consultantReq, new OnResponseListener<ConsultantInfoResp>() {
            @Override
            public void onComplete(boolean success, ConsultantInfoResp data, int errorCode, String errorMsg) {
                handleRespListener(requestCode, success, data, errorCode, errorMsg);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                handleRespListener(requestCode, false, null, errorCode, errorMsg);
            }
        });
    }

    @Override
    public void getDoctorInfo(final long reqCode, long id) {
        consultationApiProvider.getDoctorInfo(reqCode, id, new OnResponseListener<DoctorInfo>() {
            @Override
            public void onComplete(boolean success, DoctorInfo data, int errorCode, String errorMsg) {
                handleRespListener(reqCode, success, data, errorCode, errorMsg);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                handleRespListener(reqCode, false, null, errorCode, errorMsg);
            }
        });
    }

    @Override
    public Observable<Response<ConsultUserInfo>> saveAndGetConsultUser(ConsultUserInfo userInfo) {
        Request request = new Request.Builder().apiName("trademanage.saveAndGetConsultUser")
                .method(Request.Method.GET)
                .params("person", userInfo.toJson())
                .build();
        return RequestPoster.request(request, ConsultUserInfo.class);
    }
}
