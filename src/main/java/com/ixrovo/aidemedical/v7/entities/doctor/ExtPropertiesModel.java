/*
 * Plain holder for the video card's product data; the prices in the nested ItemInfo are long
 * counts of the smallest currency unit.
 */
package com.ixrovo.aidemedical.v7.entities.doctor;

/**
 * 视频问诊卡片 extParams 里的商品信息，点卡片时拼进下单地址。
 */
public class ExtPropertiesModel {

    public long skuId;
    public int bizType;
    public long payOrderId;
    public ItemInfo itemInfo;

    /**
     * 价格，以分计。
     */
    public static class ItemInfo {
        public long price;
        /** 原价，高于 price 时划线显示 */
        public long originalPrice;
    }
}
