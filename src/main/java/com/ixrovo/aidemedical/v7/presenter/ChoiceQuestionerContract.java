package com.ixrovo.aidemedical.v7.presenter;

import com.ixrovo.aidemedical.v7.BaseView;
import com.ixrovo.aidemedical.v7.entities.ResponseEvent;
import com.ixrovo.aidemedical.v7.entities.consulting.ChooseConsultantReq;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChiefComplaintExtendParam;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChiefComplaintParam;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChooseDoctorQuery;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultFeatures;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultUserInfo;
import com.ixrovo.aidemedical.v7.entities.inquiry.constants.PollingQuery;

/**
 * 选择就诊人并发起问诊（JKChoiceQuestionerActivity、ChoiceQuestionerViewModel*）的 MVP 约定。
 * Every call answers through View.onResponse with a ResponseEvent tagged by one of the request
 * codes below.
 */
public interface ChoiceQuestionerContract {

    interface View extends BaseView<ChoiceQuestionerContract.Presenter> {
        /**
         * One answer per call, on the main thread; requestCode tells which call it answers.
         */
        void onResponse(ResponseEvent responseEvent);
    }

    interface Presenter extends com.ixrovo.aidemedical.v7.BasePresenter {
        /**
         * Same codes as JKQuestionerContract.Presenter.
         */
        int CODE_CHOOSE_AND_GET_CONSULTING_CONTEXT = 100;
        int CODE_GET_POLLING_INFO = 101;
        int CODE_CHECK_CONSULT_SERVICE = 102;
        int CODE_SERVE_CHECK = 103;
        int CODE_LOAD_CONSULT_USER_BY_USER_ID = 104;
        int CODE_CONSULT_BRAIN_CHOOSE_CONSULTANT = 105;
        int CODE_DOCTOR_MANAGER_GET_DOCTOR_INFO = 106;

        /**
         * 当前用户的就诊人列表，answers with code 104 (ConsultUserInfoList).
         */
        void loadConsultUserById();

        /**
         * 智能选医生，answers with code 105 (ConsultantInfoResp).
         */
        void chooseConsultant(ChooseConsultantReq request);

        /**
         * answers with code 106 (DoctorInfo).
         */
        void getDoctorInfo(long doctorId);

        /**
         * answers with code 100 (ChooseAndGetConsultingContext).
         */
        void chooseAndGetConsultingContext(ChooseDoctorQuery chooseDoctorQuery, ConsultFeatures consultFeatures);

        /**
         * answers with code 102 (ServiceCheck).
         */
        void checkConsultService(PollingQuery pollingQuery, ConsultFeatures features);

        /**
         * 发起问诊，answers with code 103 (OperationInfo). The two ids go out as chooseDoctorId and
         * chooseItemId.
         */
        void serveConsult(long chooseDoctorId, long chooseItemId, ConsultFeatures features,
                          ChiefComplaintParam chiefComplaintParam, ChiefComplaintExtendParam extendParam,
                          ConsultUserInfo consultUserInfo);

        /**
         * answers with code 101 (OperationInfo).
         */
        void getPollingInfo(PollingQuery query);

        /**
         * 某医生处当前的问诊上下文（consult.getConsultingContext）. It carries the same entity as
         * chooseAndGetConsultingContext and answers with the same code, 100.
         */
        void getConsultingContext(long doctorId, ConsultFeatures consultFeatures);
    }
}
