/*
 * Builds one medicine entry from an already parsed JSON object. Only the image key is read, and an
 * absent or JSON-null key gives null.
 */
package com.ixrovo.aidemedical.v7.entities.doctor;

import org.json.JSONObject;

/**
 * 处方卡片里的一种药。
 */
public class Medicine {

    /** 药品图片的资源 key */
    public String imgSrc;

    public static Medicine deserialize(JSONObject json) {
        Medicine medicine = new Medicine();
        medicine.imgSrc = json.isNull("imgSrc") ? null : json.optString("imgSrc");
        return medicine;
    }
}
