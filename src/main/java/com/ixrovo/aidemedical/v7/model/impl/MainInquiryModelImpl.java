/*
 * Implements photo picking by delegating both steps to the camera picker service obtained from the
 * connection plug at construction.
 */
package com.ixrovo.aidemedical.v7.model.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixrovo.consultation.connectionplug.CameraPickerService;
import com.ixrovo.consultation.connectionplug.ConnPlug;

public class MainInquiryModelImpl implements MainInquiryModel {

    private Context mContext;
    private CameraPickerService mCameraPickerService;

    public MainInquiryModelImpl(Context context) {
        this.mContext = context;
        // Fetched once per instance, and both methods use this same service reference.
        mCameraPickerService = ConnPlug.get().getCameraPickerService();
    }

    @Override
    public void handImagePicker(int requestCode, int resultCode, Intent data) {
        // Forwards the three activity-result arguments unchanged to the service.
        mCameraPickerService.onResultCallback(requestCode, resultCode, data);
    }

    @Override
    public void pickerImage(Activity activity, View startButton, View parentLayout, CameraPickerService.Callback callback) {
        mCameraPickerService.popCameraOrGallery(activity, startButton, parentLayout, callback);
    }
}
