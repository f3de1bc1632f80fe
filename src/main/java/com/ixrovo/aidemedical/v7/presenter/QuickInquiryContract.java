/*
 * Contract for the quick inquiry screen. The presenter loads tag lists, handles image picking,
 * fetches a consulting context, lists robot courses and creates a consult order. The view receives
 * tags, loading toggles, toasts, and a handler for each result.
 */
package com.ixrovo.aidemedical.v7.presenter;

import android.app.Activity;
import android.content.Intent;

import com.ixrovo.aidemedical.v7.BaseView;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChooseAndGetConsultingContext;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChooseDoctorQuery;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultFeatures;
import com.ixrovo.aidemedical.v7.entities.inquiry.CourseOrderResult;
import com.ixrovo.aidemedical.v7.entities.inquiry.RecommendTagResult;
import com.ixrovo.aidemedical.v7.entities.inquiry.TagModel;
import com.ixrovo.consultation.connectionplug.CameraPickerService;

import java.util.List;

public interface QuickInquiryContract {
    interface View extends BaseView<QuickInquiryContract.Presenter> {

        /**
         * The presenter passes null here when a tag request fails, so implementations must accept
         * null.
         */
        void addTags(List<TagModel> tags);

        void showLoadView();

        void dismissLoadView();

        void handleConsultingContext(ChooseAndGetConsultingContext context);

        void handleTagService(RecommendTagResult result);

        /**
         * Takes a string resource id, not message text.
         */
        void showToast(int  messageId);

        /**
         * Called only after a consult order has been created successfully.
         */
        void startRobotImActivity();

        /**
         * Receives the course list only when both the call and its base result succeeded.
         */
        void handleGetRobotCourseListResult(CourseOrderResult result);
    }

    interface Presenter extends com.ixrovo.aidemedical.v7.BasePresenter {
        void getHotWordsLabel();

        void getDoctorLabel();

        void initImagePicker(Activity activity, android.view.View anchorView, android.view.View hintView, CameraPickerService.Callback callback);

        void handImagePicker(int pickerType, int resultCode, Intent data);

        void chooseAndGetConsultingContext(ChooseDoctorQuery query, ConsultFeatures consultFeatures);

        void getConsultTagService();

        void getRobotCourseList(String medicineId);

        void createConsultOrder(String courseID, String targetTip);
    }
}
