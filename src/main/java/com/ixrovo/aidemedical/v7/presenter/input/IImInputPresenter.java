/*
 * Declares the chat input bar's menu actions: picking an image from the album or the camera,
 * opening the report list, and passing the page's activity results back to the image picker.
 */
package com.ixrovo.aidemedical.v7.presenter.input;

import android.content.Intent;

import com.ixrovo.aidemedical.v7.entities.consulting.ChatInfo;
import com.ixrovo.consultation.connectionplug.CameraPickerService;

/**
 * 问诊输入栏的菜单：从相册选图、拍照、发送报告。
 */
public interface IImInputPresenter {

    void pickImageByAlbum(CameraPickerService.Callback callback);

    /**
     * @param openCameraExtraJson 打开相机的附加参数（JSON），可为null
     */
    void pickImageByCamera(CameraPickerService.Callback callback, String openCameraExtraJson);

    /**
     * 打开报告列表，选报告发给医生。
     */
    void reportIconClick(ChatInfo chatInfo);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
