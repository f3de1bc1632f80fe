/*
 * Parallel lists: entry i of tfsUrls belongs to entry i of localUrls.
 */
package com.ixrovo.aidemedical.v7.entities.consulting;

import java.util.List;

/**
 * 机器人拍照节点的图片上传结果：本地路径与上传后的地址一一对应。
 */
public class RobotNodeUploadImgInfo {

    public List<String> localUrls;
    public List<String> tfsUrls;
}
