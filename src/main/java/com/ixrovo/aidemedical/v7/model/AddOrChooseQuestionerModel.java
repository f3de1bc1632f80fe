/*
 * Contract for the model behind choosing or adding a patient and then starting a consultation.
 * Every method except saveAndGetConsultUser takes a request code and returns nothing. Their
 * results come back through the BaseDataChangeListener as a ResponseEvent tagged with that code,
 * so the caller tells answers apart by code alone. saveAndGetConsultUser is the exception: it has
 * no code, and the caller must subscribe to its Observable to get anything.
 */
package com.ixrovo.aidemedical.v7.model;

import com.ixrovo.aidemedical.v7.entities.consulting.ChooseConsultantReq;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChiefComplaintExtendParam;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChiefComplaintParam;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChooseDoctorQuery;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultFeatures;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultUserInfo;
import com.ixrovo.aidemedical.v7.entities.inquiry.constants.PollingQuery;
import com.ixrovo.consultation.connectionplug.Response;

import io.reactivex.Observable;

/**
 * 选择 / 新建就诊人并发起问诊的接口模型。Each listener-style call reports its result to the
 * model's BaseDataChangeListener as a ResponseEvent carrying the given request code.
 */
public interface AddOrChooseQuestionerModel {

    void chooseAndGetConsultingContext(int requestCode, ChooseDoctorQuery chooseDoctorQuery, ConsultFeatures consultFeatures);

    void getPollingInfo(int requestCode, PollingQuery pollingQuery);

    void checkConsultService(int requestCode, PollingQuery queryParam, ConsultFeatures consultFeatures);

    void serveConsult(int requestCode, long chooseDoctorId, long chooseItemId, ConsultFeatures consultFeatures,
                      ChiefComplaintParam chiefComplaintParam, ChiefComplaintExtendParam chiefComplaintExtendParam,
                      ConsultUserInfo consultUserInfo);

    void loadConsultUsersByUserId(int requestCode);

    void chooseConsultant(int requestCode, ChooseConsultantReq consultantReq);

    /**
     * Unlike the other request codes in this interface, this one is a long.
     */
    void getDoctorInfo(long reqCode, long id);

    /**
     * 保存就诊人并取回（带新的 personId）；结果只经返回的 Observable 给出。
     */
    Observable<Response<ConsultUserInfo>> saveAndGetConsultUser(ConsultUserInfo userInfo);
}
