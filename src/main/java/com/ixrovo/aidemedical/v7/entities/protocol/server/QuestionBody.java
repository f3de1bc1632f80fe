/*
 * Parses a question message body from JSON into its text, a layout kind and a duration, after the
 * base ContentBody has parsed the same string. The nested LayoutType enum maps the integer layout
 * code to a constant, and parse fills the public fields and returns this so calls can be chained.
 */
package com.ixrovo.aidemedical.v7.entities.protocol.server;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题消息
 *
 */
public class QuestionBody extends ContentBody<QuestionBody> {

    private static final String TAG = QuestionBody.class.getSimpleName();

    public static enum LayoutType {
        NONE(-1, "错误"),
        TEXT(0, "文本"),
        PICTURE(1, "图片"),
        VIDEO(2, "视频"),
        AUDIO(3, "音频"),
        TIP(4, "信息素信息");

        private int mId;
        private String mType;

        private LayoutType(int id, String type) {
            mId = id;
            mType = type;
        }

        public int getId() {
            return mId;
        }

        public String getType() {
            return mType;
        }

        /**
         * Searches the constants one by one for a matching id; any code that matches none, for
         * example 7, falls back to TEXT rather than NONE, while -1 yields NONE.
         */
        public static LayoutType of(int value) {
            for (LayoutType type : LayoutType.values()) {
                if (type.getId() == value) {
                    return type;
                }
            }
            return TEXT;
        }
    }

    public String questionText;     //问题的内容
    public LayoutType layout;          //问题的类型
    public long duration;           //语音时长

    @Override
    public QuestionBody parse(String json) {
        super.parse(json);
        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObject = null;
            try {
                Log.e(TAG, "Message Protocol parse QABody json:" + json);
                jsonObject = new JSONObject(json);
                questionText = jsonObject.optString("questionText");
                // optInt returns 0 when the key is missing, so an absent layout becomes TEXT.
                int slayouttype = jsonObject.optInt("layout");
                layout = LayoutType.of(slayouttype);
                duration = jsonObject.optLong("duration");
            } catch (JSONException e) {
                Log.e(TAG, "Message Protocol parse QABody json error=====>>:" + json);
            }
        }
        Log.e(TAG, "Message Protocol parse QABody result=====>>:" + toString());
        return this;
    }
}
