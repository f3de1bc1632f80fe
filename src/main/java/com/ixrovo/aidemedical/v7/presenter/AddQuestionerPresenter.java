/*
 * Presenter for the add-questioner page. Each consultation step goes to
 * AddOrChooseQuestionerModelImpl tagged with a request code. The presenter is the model's
 * data-change listener, so the answers come back through onResponse and are relayed to the view.
 * Saving a questioner instead subscribes to an Observable that runs on the io scheduler and
 * delivers on the main thread. After destroy the view is null, so any answer that arrives later is
 * dropped instead of touching a finished page.
 */
package com.ixrovo.aidemedical.v7.presenter;

import android.content.Context;

import com.ixrovo.aidemedical.v7.entities.ResponseEvent;
import com.ixrovo.aidemedical.v7.entities.consulting.ChooseConsultantReq;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChiefComplaintExtendParam;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChiefComplaintParam;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChooseDoctorQuery;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultFeatures;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultUserInfo;
import com.ixrovo.aidemedical.v7.entities.inquiry.constants.PollingQuery;
import com.ixrovo.aidemedical.v7.model.AddOrChooseQuestionerModel;
import com.ixrovo.aidemedical.v7.model.BaseDataChangeListener;
import com.ixrovo.aidemedical.v7.model.RequestPoster;
import com.ixrovo.aidemedical.v7.model.impl.AddOrChooseQuestionerModelImpl;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.aidemedical.v7.utils.Logger;
import com.ixrovo.consultation.connectionplug.Response;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 新建就诊人页（JKQuestionerActivity）的 presenter：问诊各步带请求码交给
 * AddOrChooseQuestionerModelImpl，结果经 view.onResponse 返回；保存就诊人走 Observable，
 * 结果经 onSaveAndGetConsultUser / showErrorMessage 返回。
 */
public class AddQuestionerPresenter implements JKQuestionerContract.Presenter, BaseDataChangeListener {

    private JKQuestionerContract.View mView;

    private AddOrChooseQuestionerModel mModel;

    public AddQuestionerPresenter(Context context, JKQuestionerContract.View view) {
        mView = view;
        // Passing this as the listener routes the model's ResponseEvents into onResponse below.
        mModel = new AddOrChooseQuestionerModelImpl(context, this);
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {
        // Only the view reference is cleared; the null checks discard any results that arrive
        // afterwards.
        mView = null;
    }

    @Override
    public void chooseAndGetConsultingContext(ChooseDoctorQuery chooseDoctorQuery, ConsultFeatures consultFeatures) {
        mModel.chooseAndGetConsultingContext(CODE_CHOOSE_AND_GET_CONSULTING_CONTEXT, chooseDoctorQuery, consultFeatures);
    }

    @Override
    public void getPollingInfo(PollingQuery query) {
        mModel.getPollingInfo(CODE_GET_POLLING_INFO, query);
    }

    @Override
    public void checkConsultService(PollingQuery pollingQuery, ConsultFeatures features) {
        mModel.checkConsultService(CODE_CHECK_CONSULT_SERVICE, pollingQuery, features);
    }

    /**
     * The first id goes out as chooseDoctorId, the second as chooseItemId.
     */
    @Override
    public void serveConsult(long chooseDoctorId, long chooseItemId, ConsultFeatures features, ChiefComplaintParam chiefComplaintParam,
                             ChiefComplaintExtendParam extendParam, ConsultUserInfo consultUserInfo) {
        // The request code lets the view tell this answer apart from the others that arrive
        // through onResponse.
        mModel.serveConsult(CODE_SERVE_CHECK, chooseDoctorId, chooseItemId, features, chiefComplaintParam, extendParam, consultUserInfo);
    }

    /**
     * trademanage.saveAndGetConsultUser; the saved person (with its personId) goes to
     * onSaveAndGetConsultUser, a refusal to showErrorMessage.
     */
    @Override
    public void saveAndGetConsultUser(ConsultUserInfo consultUserInfo) {
        if (mView == null) {
            Logger.e("mView is null");
            return;
        }
        // The loading view shown here is dismissed in both the success and the error consumer, as
        // long as the view is still attached.
        mView.showLoadView();
        mModel.saveAndGetConsultUser(consultUserInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<ConsultUserInfo>>() {
                    @Override
                    public void accept(Response<ConsultUserInfo> response) throws Exception {
                        if (mView != null) {
                            mView.dismissLoadView();
                            mView.onSaveAndGetConsultUser(response.result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mView == null) {
                            return;
                        }
                        mView.dismissLoadView();
                        // The message is the JSON {"errorCode", "errorMessage"} made by RequestPoster.
                        RequestPoster.Error error = JsonUtil.json2Object(throwable.getMessage(), RequestPoster.Error.class);
                        // When the message does not parse to an Error, the raw message is shown
                        // with code -1.
                        if (error != null) {
                            mView.showErrorMessage(error.errorCode, error.errorMessage);
                        } else {
                            mView.showErrorMessage(-1, throwable.getMessage());
                        }
                    }
                });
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
    public void onResponse(ResponseEvent responseEvent) {
        // Answers for every request code arrive here; after destroy they are logged and dropped.
        if (mView == null) {
            Logger.e("mView is null");
            return;
        }
        mView.onResponse(responseEvent);
    }
}
