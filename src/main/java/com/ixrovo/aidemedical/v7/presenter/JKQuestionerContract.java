/*
 * Declares the view and presenter contract for a consultation questioner screen. The presenter
 * starts doctor selection, polling, service checks, serving a consultation, saving the consult
 * user, choosing a consultant and fetching doctor info. The view receives results through
 * onResponse and the consult-user callback, along with loading and error hooks. Presenter also
 * defines seven integer codes, numbered 100 to 106, whose names match its request methods.
 */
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

public interface JKQuestionerContract {

    interface View extends BaseView<JKQuestionerContract.Presenter> {
        /**
         * A single generic entry point through which result events reach the view.
         */
        void onResponse(ResponseEvent responseEvent);

        void showLoadView();

        void dismissLoadView();

        /**
         * Takes an integer error type together with the text to show.
         */
        void showErrorMessage(int type, String message);

        /**
         * Receives the consult user produced by saveAndGetConsultUser.
         */
        void onSaveAndGetConsultUser(ConsultUserInfo consultUserInfo);
    }

    interface Presenter extends com.ixrovo.aidemedical.v7.BasePresenter {
        /**
         * The codes run consecutively from 100, and each must stay distinct from the others.
         */
        int CODE_CHOOSE_AND_GET_CONSULTING_CONTEXT = 100;
        int CODE_GET_POLLING_INFO = 101;
        int CODE_CHECK_CONSULT_SERVICE = 102;
        int CODE_SERVE_CHECK = 103;
        int CODE_LOAD_CONSULT_USER_BY_USER_ID = 104;
        int CODE_CONSULT_BRAIN_CHOOSE_CONSULTANT = 105;
        int CODE_DOCTOR_MANAGER_GET_DOCTOR_INFO = 106;

        void chooseAndGetConsultingContext(ChooseDoctorQuery chooseDoctorQuery, ConsultFeatures consultFeatures);

        void getPollingInfo(PollingQuery query);

        void checkConsultService(PollingQuery pollingQuery, ConsultFeatures features);

        /**
         * Takes user and doctor IDs plus the features, chief complaint, extended scene source and
         * consult user for one consultation.
         */
        void serveConsult(long userId, long doctorId, ConsultFeatures features, ChiefComplaintParam chiefComplaintParam, ChiefComplaintExtendParam sceneSource, ConsultUserInfo consultUserInfo);

        /**
         * 初始化或保存consultUser
         */
        void saveAndGetConsultUser(ConsultUserInfo consultUserInfo);

        void chooseConsultant(ChooseConsultantReq request);

        void getDoctorInfo(long doctorId);
    }
}
