/*
 * Contract for launching a camera-or-gallery photo pick and for passing the resulting activity
 * result back to the picker.
 */
package com.ixrovo.aidemedical.v7.model.impl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixrovo.consultation.connectionplug.CameraPickerService;

public interface MainInquiryModel {

    /* 照片选取 */
    void pickerImage(Activity activity, View startButton, View parentLayout, CameraPickerService.Callback callback);

    /* 照片选取处理 */
    void handImagePicker(int requestCode, int resultCode, Intent data);
}
