package com.ixrovo.aidemedical.v7.entities.doctor;

/**
 * 视频问诊卡片（IM 消息 10056 的 msgText）。
 */
public class VideoInterrogationCardInfo {

    public String title;
    public String desc;
    public String picUrl;
    /** 商品信息（json 文本），见 ExtPropertiesModel；没有时不显示卡片 */
    public String extParams;
}
