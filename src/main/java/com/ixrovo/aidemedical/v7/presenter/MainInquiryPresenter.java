/*
 * Implements the main inquiry presenter as a thin pass-through. Both image-picker calls go
 * straight to MainInquiryModelImpl, while start and destroy do nothing and the view reference is
 * kept.
 */
package com.ixrovo.aidemedical.v7.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixrovo.aidemedical.v7.model.impl.MainInquiryModel;
import com.ixrovo.aidemedical.v7.model.impl.MainInquiryModelImpl;
import com.ixrovo.consultation.connectionplug.CameraPickerService;

public class MainInquiryPresenter implements MainInquiryContract.Presenter {
    private MainInquiryContract.View mView;

    private MainInquiryModel model;

    public MainInquiryPresenter(Context context, MainInquiryContract.View view) {
        this.mView = view;
        // Registers itself with the view during construction, so the view has its presenter before
        // the model exists.
        view.setPresenter(this);
        model = new MainInquiryModelImpl(context);
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void handImagePicker(int pickerType, int resultCode, Intent data) {
        // Forwards the picker result unchanged for the model to process.
        model.handImagePicker( pickerType,  resultCode,  data);
    }

    @Override
    public void initImagePicker(Activity activity, View anchorView, View hintView, CameraPickerService.Callback callback) {
        // Forwards setup to the model's pickerImage, along with the anchor view, the hint view and
        // the callback that receives picked images.
        model.pickerImage(activity,anchorView,hintView,callback);
    }
}
