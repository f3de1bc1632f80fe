package com.ixrovo.aidemedical.v7.entities.evaluation;

/**
 * 一件礼物。
 */
public class GiftEntity {

    public long giftId;
    public String name;
    /*价格（元）*/
    public double price;
    /*图标（资源 key）*/
    public String icon;
    /*选中时输入框的提示语，也是未输入时的留言*/
    public String hint;
    /*本地：图标资源*/
    public int iconResId;
    /*本地：是否选中*/
    public boolean isSelected;
}
