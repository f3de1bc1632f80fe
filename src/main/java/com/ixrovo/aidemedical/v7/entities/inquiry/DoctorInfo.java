/*
 * Doctor profile built by deserialize from an org.json JSONObject. Only doctorId is mandatory;
 * every other key falls back to a default.
 */
package com.ixrovo.aidemedical.v7.entities.inquiry;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 医生信息。
 */
public class DoctorInfo implements Serializable {

    public long doctorId;
    public String name;
    public String imgUrl;
    /** 是否为教练 */
    public boolean isCoach;
    /** 是否收费 */
    public boolean isCharged;
    /** 问诊能力掩码：第 1 位机器人，第 2 位医助 */
    public int consultAbilityMask;
    /** 医生状态，如 "SALEOUT" 售罄 */
    public String status;
    /** 医生来源：0 内部，1 外部 */
    public int doctorSource;

    /**
     * 由 doctormanager.getDoctorInfo 的结果解析；缺少 doctorId 时抛 JSONException，其它 key 缺少或为 null 时取默认值。
     */
    public static DoctorInfo deserialize(JSONObject json) throws JSONException {
        DoctorInfo info = new DoctorInfo();
        // getLong throws when doctorId is missing or not numeric, which aborts the whole parse.
        info.doctorId = json.getLong("doctorId");
        info.name = optString(json, "name");
        info.imgUrl = optString(json, "imgUrl");
        info.isCoach = json.optBoolean("isCoach");
        info.isCharged = json.optBoolean("isCharged");
        info.consultAbilityMask = json.optInt("consultAbilityMask");
        info.status = optString(json, "status");
        info.doctorSource = json.optInt("doctorSource");
        return info;
    }

    private static String optString(JSONObject json, String key) {
        // isNull is true for both an absent key and JSON null, and then the result is null.
        // Otherwise optString returns the value as text, so a number 5 becomes "5".
        return json.isNull(key) ? null : json.optString(key);
    }
}
