/*
 * Parses a health plan card from JSON text with org.json, keeping absent or JSON-null string keys
 * as Java null instead of the text "null".
 */
package com.ixrovo.aidemedical.v7.entities.doctor;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康计划卡片（IM 消息 10033 的 msgText），点"查看"按 planId 打开计划。
 */
public class HealthPlanCard {

    public String title;
    /** 摘要 */
    public String summary;
    /** 提示语，为空时显示默认提示 */
    public String note;
    public long planId;

    /**
     * 由 json 文本解析；文本为空或不是 json 对象时返回 null。
     */
    public static HealthPlanCard deserialize(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            HealthPlanCard card = new HealthPlanCard();
            // isNull is true for a missing key as well as a JSON null, and it guards against
            // optString returning the text "null".
            card.title = object.isNull("title") ? null : object.optString("title");
            card.summary = object.isNull("summary") ? null : object.optString("summary");
            card.note = object.isNull("note") ? null : object.optString("note");
            // A missing or non-numeric planId becomes 0.
            card.planId = object.optLong("planId");
            return card;
        } catch (JSONException e) {
            return null;
        }
    }
}
