package com.ixrovo.aidemedical.v7.entities;

/**
 * 一件商品或服务项目：名称、图片和价格。
 */
public class ItemInfo {

    public String title;
    /*图片的资源 key*/
    public String itemPic;
    /*价格，0 表示免费*/
    public long price;
}
