package com.ixrovo.aidemedical.v7.entities.consulting;

/**
 * 机器人拍照节点页（Fragment）通知所在 Activity 的回调。
 */
public interface ChoosePhotoNodeCommWithActCallback {

    /** 移除拍照节点 Fragment */
    void finishChoosePhotoNodeFragment();
}
