/*
 * A data holder for one fitness goods card, with public fields only.
 */
package com.ixrovo.aidemedical.v7.entities.robot;

/**
 * 健身器材商品卡片。
 */
public class FitnessGoodsInfo {

    public String title;        //卡片标题
    public String scaleInfo;    //特色
    public String url;          //商品详情页地址
}
