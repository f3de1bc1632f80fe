/*
 * Parses a prescription card from JSON text with org.json into flat string and count fields plus a
 * list of medicines, each built by Medicine.deserialize. String fields go through the private
 * optString helper, so a missing or JSON-null key stays null rather than becoming the text "null".
 */
package com.ixrovo.aidemedical.v7.entities.doctor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 处方卡片（IM 消息 20000 的 msgText）。typeSizes 大于 1 时按多种药显示 medicineList 的图片。
 */
public class PrescriptionInfo {

    public String title;
    /** 单种药时的图片 */
    public String img;
    /** 药品种数 */
    public int typeSizes;
    public String name;
    /** 总量 */
    public String count;
    /** 用法用量 */
    public String useWay;
    /** 提醒 */
    public String remind;
    /** 点卡片打开的网页地址 */
    public String url;
    public List<Medicine> medicineList;

    /**
     * 由 json 文本解析，缺少或为 null 的 key 取默认值；文本不是 json 对象时抛 JSONException。
     */
    public static PrescriptionInfo deserialize(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        PrescriptionInfo info = new PrescriptionInfo();
        info.title = optString(object, "title");
        info.img = optString(object, "img");
        // A missing or non-numeric typeSizes gives 0.
        info.typeSizes = object.optInt("typeSizes");
        info.name = optString(object, "name");
        info.count = optString(object, "count");
        info.useWay = optString(object, "useWay");
        info.remind = optString(object, "remind");
        info.url = optString(object, "url");
        // Without a medicineList array the list stays null rather than empty, so callers must
        // handle null.
        JSONArray array = object.optJSONArray("medicineList");
        if (array != null) {
            info.medicineList = new ArrayList<Medicine>(array.length());
            for (int i = 0; i < array.length(); i++) {
                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // the array; for example [{...}, 5] yields one medicine.
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    info.medicineList.add(Medicine.deserialize(item));
                }
            }
        }
        return info;
    }

    /**
     * isNull is also true for an absent key, so both cases give null instead of optString's text
     * "null".
     */
    private static String optString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }
}
