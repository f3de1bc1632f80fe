/*
 * Parses the famous-doctor card text with org.json. The first doctor is handed to
 * FamousDoctorCard.deserialize, and the remaining doctors are kept only as ids.
 */
package com.ixrovo.aidemedical.v7.entities.doctor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 名医预约卡片（IM 消息 10032 的 msgText）：显示第一位名医；还有其他名医时显示"更多名医"。
 */
public class FamousDoctorCardInfo {

    public FamousDoctorCard firstFamousDoctorCard;
    /** 其他名医的 id */
    public List<Long> famousDoctorOnlyIdList;

    /**
     * 由 json 文本解析；缺少的对象和数组为 null。文本不是 json 对象时抛 JSONException。
     */
    public static FamousDoctorCardInfo deserialize(String json) throws JSONException {
        // Parsing starts here, so malformed text throws before any field is filled.
        JSONObject object = new JSONObject(json);
        FamousDoctorCardInfo info = new FamousDoctorCardInfo();
        JSONObject first = object.optJSONObject("firstFamousDoctorCard");
        if (first != null) {
            info.firstFamousDoctorCard = FamousDoctorCard.deserialize(first);
        }
        JSONArray ids = object.optJSONArray("famousDoctorOnlyIdList");
        if (ids != null) {
            info.famousDoctorOnlyIdList = new ArrayList<Long>(ids.length());
            for (int i = 0; i < ids.length(); i++) {
                // getLong, unlike optLong, throws JSONException for an element that cannot be read
                // as a number, so one bad id fails the whole parse instead of becoming 0.
                info.famousDoctorOnlyIdList.add(ids.getLong(i));
            }
        }
        return info;
    }
}
