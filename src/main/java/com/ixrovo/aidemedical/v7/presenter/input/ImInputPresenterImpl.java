/*
 * Carries out the input bar menu through the host's camera picker service for images and through
 * ActivityNavigator for the report list. The page's activity results go back to the same picker
 * service that was asked to pick.
 */
package com.ixrovo.aidemedical.v7.presenter.input;

import android.content.Context;
import android.content.Intent;

import com.ixrovo.aidemedical.v7.entities.consulting.ChatInfo;
import com.ixrovo.aidemedical.v7.navigator.ActivityNavigator;
import com.ixrovo.consultation.connectionplug.CameraPickerService;
import com.ixrovo.consultation.connectionplug.ConnPlug;

/**
 * 输入栏菜单交给宿主：选图、拍照由宿主的图片选择完成；报告列表是插件的页面。
 */
public class ImInputPresenterImpl implements IImInputPresenter {

    /*聊天里一次发一张图*/
    private static final int MAX_PICK_COUNT = 1;
    /*从相册选*/
    private static final int FROM_ALBUM = 0;

    /**
     * The context that every picker and navigation call starts from.
     */
    private final Context mContext;

    public ImInputPresenterImpl(Context context) {
        mContext = context;
    }

    @Override
    public void pickImageByAlbum(CameraPickerService.Callback callback) {
        // Asks the host picker for at most one image, with the album as its source.
        ConnPlug.get().getCameraPickerService().pickImage(mContext, MAX_PICK_COUNT, FROM_ALBUM, callback);
    }

    @Override
    public void pickImageByCamera(CameraPickerService.Callback callback, String openCameraExtraJson) {
        ConnPlug.get().getCameraPickerService().pickImageByCamera(mContext, callback);
    }

    /**
     * 就诊人为当前用户；报告发给实际接诊的医生，入口医生为会话的医生。
     */
    @Override
    public void reportIconClick(ChatInfo chatInfo) {
        // The user id is read from the host's profile service at click time, not from chatInfo.
        ActivityNavigator.navigate2ReportListActivity(mContext, ConnPlug.get().getUserProfileService().getUserId(),
                chatInfo.realChatId, chatInfo.chatId, chatInfo.doctorName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This forwards results in the same way as the guide presenter's handleImagePicker.
        ConnPlug.get().getCameraPickerService().onResultCallback(requestCode, resultCode, data);
    }
}
