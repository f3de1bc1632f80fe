package com.ixrovo.aidemedical.v7.entities.evaluation;

import java.util.List;

/**
 * 宿主分享 scheme（pajk://global_sns_share?content=）的内容（Gson 序列化）。
 */
public class ShareData {

    /*分享的内容*/
    public ShareItem content;
    /*预先下载图片的各项内容*/
    public List<ShareItem> itemList;
    /*分享行为，2:直接分享*/
    public int action;
}
