/*
 * Event object that carries the list of uploaded image addresses, stored as passed without
 * copying.
 */
package com.ixrovo.aidemedical.v7.entities.photonode;

import java.util.List;

/**
 * EventBus 事件：机器人拍照节点的图片已全部上传，携带上传后的图片地址。
 */
public class UploadImgSuccessBus {

    public List<String> urls;

    public UploadImgSuccessBus(List<String> urls) {
        this.urls = urls;
    }
}
