/*
 * Builds one doctor card by hand from an org.json object. Numeric fields use optLong, so a missing
 * or unparsable value becomes 0. String fields go through the local optString helper, so a missing
 * key or a JSON null becomes null. selectedSku keeps only the array entries that are objects.
 */
package com.ixrovo.aidemedical.v7.entities.doctor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 名医预约卡片里的一位名医。
 */
public class FamousDoctorCard {

    public long doctorId;
    public String doctorName;
    /** 头像的资源 key */
    public String imgUrl;
    /** 职称 */
    public String position;
    public String hospital;
    /** 擅长 */
    public String goodField;
    /** 预约价格，以分计 */
    public long price;
    public long itemId;
    public long serviceOrderItemId;
    /** 选中的号源，卡片只显示第一个 */
    public List<DMItemSkuInfo> selectedSku;

    public static FamousDoctorCard deserialize(JSONObject json) {
        FamousDoctorCard card = new FamousDoctorCard();
        // optLong coerces a numeric string, so "12" gives 12, while "abc" gives 0.
        card.doctorId = json.optLong("doctorId");
        card.doctorName = optString(json, "doctorName");
        card.imgUrl = optString(json, "imgUrl");
        card.position = optString(json, "position");
        card.hospital = optString(json, "hospital");
        card.goodField = optString(json, "goodField");
        card.price = json.optLong("price");
        card.itemId = json.optLong("itemId");
        card.serviceOrderItemId = json.optLong("serviceOrderItemId");
        JSONArray array = json.optJSONArray("selectedSku");
        if (array != null) {
            // Sized to the array length, but entries that are not objects are skipped, so the list
            // can be shorter. It stays null when the key is absent or is not an array.
            card.selectedSku = new ArrayList<DMItemSkuInfo>(array.length());
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    card.selectedSku.add(DMItemSkuInfo.deserialize(item));
                }
            }
        }
        return card;
    }

    /**
     * isNull covers both a missing key and a JSON null, which plain optString would turn into text
     * instead of null.
     */
    private static String optString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }
}
