/*
 * One consult configuration whose display data arrives as nested JSON text in content. Call
 * transformContentData before reading mContentValue. ContentValue.getPrice then turns the decimal
 * price text into a number in fen.
 */
package com.ixrovo.aidemedical.v7.entities.fee;

import android.text.TextUtils;
import android.util.Log;

import com.ixrovo.aidemedical.v7.utils.JsonUtil;

import java.util.List;

/**
 * 一项问诊配置：免费医生、收费医生或收费科室。展示内容在 content（ContentValue 的 json 文本）中，
 * 由 {@link #transformContentData()} 解析到 mContentValue。
 * {"configId":1,"doctorInfo":{...},"content":"{\"name\":\"...\",\"price\":\"2000\",\"period\":30,...}"}
 */
public class ConsultConfigDTO {

    private static final String TAG = ConsultConfigDTO.class.getSimpleName();

    /**
     * 配置的展示内容
     */
    public static class ContentValue {
        /*名称（医生或科室）*/
        public String name;
        /*价格，分，十进制文本*/
        public String price;
        /*一次问诊的时长（分钟）*/
        public int period;
        /*第一行说明*/
        public String line1;
        /*第二行说明*/
        public String line2;
        /*标签*/
        public List<String> tag;

        /**
         * 价格（分）；为空或不是数字时为 0
         */
        public long getPrice() {
            // Null or empty text gives 0 instead of throwing an exception.
            if (TextUtils.isEmpty(price)) {
                return 0;
            }
            try {
                // Surrounding spaces are trimmed first, so " 2000 " gives 2000, while "20.00"
                // throws and falls back to 0.
                return Long.parseLong(price.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /*配置id*/
    public long configId;
    /*配置对应的医生，科室配置没有*/
    public DoctorInfoDTO doctorInfo;
    /*ContentValue 的 json*/
    public String content;
    /*content 解析的结果*/
    public ContentValue mContentValue;

    /**
     * 解析 content；为空或不合法时 mContentValue 为 null
     */
    public void transformContentData() {
        // Reset first, so an empty or failed parse never leaves the previous result in place.
        mContentValue = null;
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            mContentValue = JsonUtil.json2Object(content, ContentValue.class);
        } catch (Exception e) {
            // Parse errors are only logged, and mContentValue is left null.
            Log.e(TAG, "transformContentData error:" + content);
        }
    }
}
