/*
 * Reads one SKU from an org.json object. isNull is true for both a missing key and a JSON null, so
 * either gives a null reserveTime instead of optString's empty text. A null json argument throws.
 */
package com.ixrovo.aidemedical.v7.entities.doctor;

import org.json.JSONObject;

/**
 * 名医卡片里可预约的一个号源。
 */
public class DMItemSkuInfo {

    /** 出诊时间（显示文字） */
    public String reserveTime;

    public static DMItemSkuInfo deserialize(JSONObject json) {
        DMItemSkuInfo info = new DMItemSkuInfo();
        info.reserveTime = json.isNull("reserveTime") ? null : json.optString("reserveTime");
        return info;
    }
}
