package com.ixrovo.aidemedical.v7.entities.doctor;

/**
 * 荐药卡片里的一种药。
 */
public class MedicineCardExt {

    public String name;
    /** 规格 */
    public String spec;
    /** 图片的资源 key */
    public String img;
}
