package com.ixrovo.aidemedical.v7.entities.evaluation;

/**
 * 交给宿主分享的一项内容（ShareData 中，Gson 序列化）。
 */
public class ShareItem {

    public String title;
    public String content;
    public String imageUrl;
    public String pageUrl;
    /*分享到 1:微信好友 2:微信朋友圈 3:微博*/
    public int shareType;
    /*内容类型，4:链接*/
    public int contentType;
}
