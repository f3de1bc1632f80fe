/*
 * Contract for the main inquiry screen. The view adds nothing beyond BaseView, and the presenter
 * exposes only image-picker setup and the handling of picker results.
 */
package com.ixrovo.aidemedical.v7.presenter;

import android.app.Activity;
import android.content.Intent;

import com.ixrovo.aidemedical.v7.BaseView;
import com.ixrovo.consultation.connectionplug.CameraPickerService;

public interface MainInquiryContract {
    interface View extends BaseView<Presenter> {

    }

    interface Presenter extends com.ixrovo.aidemedical.v7.BasePresenter {
        void initImagePicker(Activity activity, android.view.View anchorView, android.view.View hintView, CameraPickerService.Callback callback);

        /**
         * Takes the picker type together with the result code and intent that the picker returned.
         */
        void handImagePicker(int pickerType, int resultCode, Intent data);
    }
}
