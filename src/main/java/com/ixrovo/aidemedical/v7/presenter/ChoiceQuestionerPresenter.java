/*
 * Relays the questioner page's consult calls to the services and hands every answer back to one
 * view method, so the view tells answers apart by request code alone. Most calls go through the
 * model, which reports back through this object as its BaseDataChangeListener.
 * getConsultingContext instead builds its events here and shares a request code with
 * chooseAndGetConsultingContext. After destroy the view is dropped, and any answer that still
 * arrives is only logged.
 */
package com.ixrovo.aidemedical.v7.presenter;

import android.content.Context;

import com.ixrovo.aidemedical.v7.entities.ResponseEvent;
import com.ixrovo.aidemedical.v7.entities.consulting.ChooseConsultantReq;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChiefComplaintExtendParam;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChiefComplaintParam;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChooseAndGetConsultingContext;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChooseDoctorQuery;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultFeatures;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultUserInfo;
import com.ixrovo.aidemedical.v7.entities.inquiry.constants.PollingQuery;
import com.ixrovo.aidemedical.v7.model.AddOrChooseQuestionerModel;
import com.ixrovo.aidemedical.v7.model.BaseDataChangeListener;
import com.ixrovo.aidemedical.v7.model.OnResponseListener;
import com.ixrovo.aidemedical.v7.model.impl.AddOrChooseQuestionerModelImpl;
import com.ixrovo.aidemedical.v7.model.impl.DoctorDetailApiProvider;
import com.ixrovo.aidemedical.v7.utils.Logger;

/**
 * 选择就诊人页的 presenter：把每个调用连同请求码交给 AddOrChooseQuestionerModelImpl，
 * 模型回来的 ResponseEvent 原样交给 view.onResponse。
 */
public class ChoiceQuestionerPresenter implements ChoiceQuestionerContract.Presenter, BaseDataChangeListener {

    /**
     * Set to null by destroy; onResponse checks it on every answer.
     */
    private ChoiceQuestionerContract.View mView;

    /**
     * Created with this presenter as its listener, so every model answer returns through
     * onResponse.
     */
    private AddOrChooseQuestionerModel mModel;

    /**
     * Used only by getConsultingContext; the model has no method for that call.
     */
    private DoctorDetailApiProvider mDoctorDetailApiProvider;

    /**
     * Hands itself to the view (view.setPresenter) like the other presenters. The model is created
     * before that, because the views start loading the consult users from inside setPresenter.
     */
    public ChoiceQuestionerPresenter(Context context, ChoiceQuestionerContract.View view) {
        mView = view;
        mModel = new AddOrChooseQuestionerModelImpl(context, this);
        mDoctorDetailApiProvider = new DoctorDetailApiProvider();
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {
        // Nothing is cancelled here; an answer that still arrives stops at the null check in
        // onResponse.
        mView = null;
    }

    @Override
    public void loadConsultUserById() {
        // Each call passes its own request code, and the view switches on that code in onResponse.
        mModel.loadConsultUsersByUserId(CODE_LOAD_CONSULT_USER_BY_USER_ID);
    }

    @Override
    public void chooseConsultant(ChooseConsultantReq request) {
        mModel.chooseConsultant(CODE_CONSULT_BRAIN_CHOOSE_CONSULTANT, request);
    }

    @Override
    public void getDoctorInfo(long doctorId) {
        mModel.getDoctorInfo(CODE_DOCTOR_MANAGER_GET_DOCTOR_INFO, doctorId);
    }

    @Override
    public void chooseAndGetConsultingContext(ChooseDoctorQuery chooseDoctorQuery, ConsultFeatures consultFeatures) {
        // This code is also used by getConsultingContext, so the view handles both answers in one
        // place.
        mModel.chooseAndGetConsultingContext(CODE_CHOOSE_AND_GET_CONSULTING_CONTEXT, chooseDoctorQuery, consultFeatures);
    }

    @Override
    public void checkConsultService(PollingQuery pollingQuery, ConsultFeatures features) {
        mModel.checkConsultService(CODE_CHECK_CONSULT_SERVICE, pollingQuery, features);
    }

    @Override
    public void serveConsult(long chooseDoctorId, long chooseItemId, ConsultFeatures features,
                             ChiefComplaintParam chiefComplaintParam, ChiefComplaintExtendParam extendParam,
                             ConsultUserInfo consultUserInfo) {
        // All six arguments pass through unchanged, reported under CODE_SERVE_CHECK.
        mModel.serveConsult(CODE_SERVE_CHECK, chooseDoctorId, chooseItemId, features, chiefComplaintParam, extendParam, consultUserInfo);
    }

    @Override
    public void getPollingInfo(PollingQuery query) {
        mModel.getPollingInfo(CODE_GET_POLLING_INFO, query);
    }

    /**
     * consult.getConsultingContext is not part of the questioner model, so it goes through
     * DoctorDetailApiProvider; its answer is turned into a code-100 ResponseEvent the same way the
     * model reports its own calls (respCode 0 only with a result).
     */
    @Override
    public void getConsultingContext(long doctorId, ConsultFeatures consultFeatures) {
        mDoctorDetailApiProvider.getConsultingContext(doctorId, consultFeatures, new OnResponseListener<ChooseAndGetConsultingContext>() {
            @Override
            public void onComplete(boolean success, ChooseAndGetConsultingContext data, int code, String msg) {
                // A success with no data counts as a failure; for example, success true with data
                // null gives respCode 1 carrying the provider's code and msg.
                if (success && data != null) {
                    onResponse(ResponseEvent.create().requestCode(CODE_CHOOSE_AND_GET_CONSULTING_CONTEXT).respCode(0).respResult(data));
                } else {
                    onResponse(ResponseEvent.create().requestCode(CODE_CHOOSE_AND_GET_CONSULTING_CONTEXT).respCode(1).respErrorCode(code).respDesc(msg).respResult(null));
                }
            }

            @Override
            public void onError(int code, String msg) {
                // A transport error yields the same failure event as an unsuccessful completion,
                // so the view sees one shape for both.
                onResponse(ResponseEvent.create().requestCode(CODE_CHOOSE_AND_GET_CONSULTING_CONTEXT).respCode(1).respErrorCode(code).respDesc(msg).respResult(null));
            }
        });
    }

    @Override
    public void onResponse(ResponseEvent responseEvent) {
        // Model answers and the events built in getConsultingContext both pass here, so this one
        // check covers every path after destroy.
        if (mView == null) {
            Logger.e("mView is null");
            return;
        }
        mView.onResponse(responseEvent);
    }
}
