package com.ixrovo.aidemedical.v7.presenter;

import java.util.List;

/**
 * 机器人拍照节点选好的图片：上传。
 */
public interface ChooseRobotPhotoNodePresenter {

    /**
     * 上传本地图片，结果交给页面（ChooseRobotNodePresenterCallback）。
     */
    void uploadImg2Tfs(List<String> localUrls);
}
