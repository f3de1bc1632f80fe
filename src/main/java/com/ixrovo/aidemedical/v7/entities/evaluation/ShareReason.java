package com.ixrovo.aidemedical.v7.entities.evaluation;

/**
 * 分享理由，以及选中它时分享出去的内容。
 */
public class ShareReason {

    /*理由文本，作为评价内容提交*/
    public String reasonText;
    /*分享标题*/
    public String shareTitle;
    /*分享副标题*/
    public String shareSubTitle;
    /*分享图标（资源 key）*/
    public String shareIcon;
    /*分享的页面地址*/
    public String shareUrl;
    /*本地：是否选中*/
    public boolean isSelected;
}
