package com.ixrovo.aidemedical.v7.entities.guide;

import com.ixrovo.aidemedical.v7.entities.fee.BaseItemInfo;

/**
 * 导诊聊天里的一张图片消息。用户发出的图片先显示本地路径，上传后记下图片地址；
 * 上传状态变化后刷新列表即可重画该行。行数据（obtainData）是构造时给的路径。
 */
public class CGSImageItemInfo extends BaseItemInfo {

    public static final int UPLOAD_STATUS_UPLOADING = 0;
    public static final int UPLOAD_STATUS_SUCCESS = 1;
    public static final int UPLOAD_STATUS_FAILED = 2;

    /*图片路径：本地文件路径，或收到的图片地址*/
    public String imgPath;
    /*图片地址：用户发出的图片上传成功前为 null*/
    public String imgUrl;
    public int uploadStatus;

    /**
     * @param itemType the adapter view type of the image bubble
     * @param sendMsg  true for an image the user sent
     */
    public CGSImageItemInfo(int itemType, String imgPath, boolean sendMsg) {
        super(itemType, imgPath, sendMsg);
        this.imgPath = imgPath;
        // A received image is already at its address; only a sent one has to be uploaded first.
        if (sendMsg) {
            uploadStatus = UPLOAD_STATUS_UPLOADING;
        } else {
            imgUrl = imgPath;
            uploadStatus = UPLOAD_STATUS_SUCCESS;
        }
    }
}
