/*
 * Parses a referral card from JSON text into two numeric ids and a nested doctor profile, and each
 * level is read by its own deserialize method. Both levels apply the same rule through separate
 * private optString helpers, so absent or JSON-null strings stay null.
 */
package com.ixrovo.aidemedical.v7.entities.doctor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转诊卡片（IM 消息 10031 的 msgText）：医生把本次问诊转给 doctorProfile 这位医生。
 */
public class PushCardInfo {

    /** 问诊单 id，须是当前会话的问诊单 */
    public long serviceOrderItemId;
    public long itemId;
    /** 转诊到的医生 */
    public DoctorProfile doctorProfile;

    /**
     * Details of the receiving doctor, built from the nested doctorProfile object.
     */
    public static class DoctorProfile {
        public long doctorId;
        public String name;
        /** 职称 */
        public String position;
        public String hospital;
        public String deptName;
        /** 擅长 */
        public String goodField;
        /** 头像的资源 key */
        public String imgUrl;

        public static DoctorProfile deserialize(JSONObject json) {
            DoctorProfile profile = new DoctorProfile();
            // A missing doctorId becomes 0.
            profile.doctorId = json.optLong("doctorId");
            profile.name = optString(json, "name");
            profile.position = optString(json, "position");
            profile.hospital = optString(json, "hospital");
            profile.deptName = optString(json, "deptName");
            profile.goodField = optString(json, "goodField");
            profile.imgUrl = optString(json, "imgUrl");
            return profile;
        }
    }

    /**
     * 由 json 文本解析；没有 doctorProfile 对象时它为 null。文本不是 json 对象时抛 JSONException。
     */
    public static PushCardInfo deserialize(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        PushCardInfo info = new PushCardInfo();
        // Absent ids default to 0 through optLong, so a real 0 cannot be told apart from a missing
        // value.
        info.serviceOrderItemId = object.optLong("serviceOrderItemId");
        info.itemId = object.optLong("itemId");
        // optJSONObject gives null when the key is absent or holds a non-object, such as a string,
        // and the profile then stays null.
        JSONObject profile = object.optJSONObject("doctorProfile");
        if (profile != null) {
            info.doctorProfile = DoctorProfile.deserialize(profile);
        }
        return info;
    }

    /**
     * Returns null for absent or JSON-null keys instead of the text "null".
     */
    private static String optString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }
}
