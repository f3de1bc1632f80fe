package com.ixrovo.aidemedical.v7.entities.evaluation;

import java.util.List;

/**
 * consultBrain.submitComment 的 commentParam（Gson 序列化）。
 */
public class CommentParam {

    /*评价项 0:分享 1:送心意 2:感谢医生 3:不满意*/
    public int optionType;
    /*评价内容：分享理由、留言或感谢/不满意的文字*/
    public String content;
    /*选中的标签*/
    public List<String> tags;
    /*送心意：礼物图标（资源 key）*/
    public String giftIcon;
    /*送心意：礼物名称*/
    public String giftName;
    /*送心意：礼物价格（元）*/
    public double giftPrice;
    /*送心意：礼物id*/
    public long giftId;
}
