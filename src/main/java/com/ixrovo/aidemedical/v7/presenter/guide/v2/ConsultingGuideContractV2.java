package com.ixrovo.aidemedical.v7.presenter.guide.v2;

import android.content.Intent;

import com.ixrovo.aidemedical.v7.BasePresenter;
import com.ixrovo.aidemedical.v7.BaseView;
import com.ixrovo.aidemedical.v7.entities.consulting.ChooseConsultantReq;
import com.ixrovo.aidemedical.v7.entities.consulting.ConsultantInfoResp;
import com.ixrovo.aidemedical.v7.entities.fee.BaseItemInfo;
import com.ixrovo.aidemedical.v7.entities.guide.CGSImageItemInfo;
import com.ixrovo.aidemedical.v7.entities.guide.v2.GuideRequest;
import com.ixrovo.aidemedical.v7.entities.guide.v2.OPMChoiceDTO;
import com.ixrovo.aidemedical.v7.entities.guide.v2.OPMGuidingContextDTO;
import com.ixrovo.aidemedical.v7.entities.guide.v2.OPMGuidingContextResult;
import com.ixrovo.aidemedical.v7.entities.guide.v2.OPMSentenceDTO;

import java.util.List;

/**
 * 导诊医生（opm.guideMe）页面的 MVP 约定：presenter 发出用户的回答，
 * 按返回的导诊步骤让页面画出导诊医生的话、选项、输入框，或打开选就诊人、选年龄、跳出页面。
 */
public interface ConsultingGuideContractV2 {

    interface View extends BaseView<Presenter> {

        void showLoadingView();

        void dismissLoadingView();

        /**
         * The user's image is uploaded; url is its address, null when the upload failed.
         */
        void onUploadImage(CGSImageItemInfo itemInfo, String url);

        /**
         * The guide id of the answer; a new id means a new guide.
         */
        void onUpdateGuideId(long guideId);

        void showInputMethod(boolean open, OPMGuidingContextDTO context);

        /**
         * The step that the next free answer belongs to (its controlType, regex and toast).
         */
        void renderQuestionAndChoice(OPMGuidingContextDTO context);

        void renderSingleAnswer(OPMGuidingContextDTO context, OPMChoiceDTO choice);

        void renderNoAnswer();

        void renderMultipleAnswer(OPMGuidingContextDTO context, List<OPMChoiceDTO> choices);

        void renderPADoctorBarView(boolean doctorAbilityStatus);

        void showErrorMessage(int code, String toastMessage);

        void appendMessageItems(BaseItemInfo itemInfo);

        /**
         * The whole answer of one guideMe, after it is drawn; null when the request failed.
         */
        void onGuideMe(OPMGuidingContextResult result);

        /**
         * Leaves the guide for the choice's address (or the chat, for a SUBMIT choice).
         */
        void fireJumpIntent(OPMChoiceDTO choice);

        void showPickPatientActivity(OPMChoiceDTO choice);

        void showPatientAgeChoiceView(OPMChoiceDTO choice);

        void updateLastOPMSentenceDTO(OPMSentenceDTO sentence);

        void onChooseConsultant(ConsultantInfoResp consultantInfoResp);

        void updateChatActionLayoutVisibility(boolean visibility);
    }

    interface Presenter extends BasePresenter {

        /**
         * Posts the answer (none for the first step) and renders the step that comes back.
         */
        void guideMe(GuideRequest request);

        /**
         * A leaving choice: the patient and age choices stay in the page, any other jumps.
         */
        void filterJumpUrl(OPMChoiceDTO choice);

        void uploadImage(CGSImageItemInfo itemInfo);

        /**
         * Hands a picker's activity result to the host's picker (source 0: the guide's input bar).
         */
        void handleImagePicker(int source, int requestCode, int resultCode, Intent data);

        void chooseConsultant(ChooseConsultantReq req);
    }
}
