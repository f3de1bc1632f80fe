/*
 * Describes how a robot question is answered: free input, a list of options, or a wheel with
 * ranges, units and optional decimals. parse reads one flat JSON object. It maps showType through
 * ShowType.of, builds one Options for each object in the options array, and copies the wheel
 * settings as strings. Both nested enums map the server's integer ids to constants and fall back
 * to INPUT or TEXT for unknown ids. dataType stays a raw int that DateType.of can map.
 */
package com.ixrovo.aidemedical.v7.entities.protocol.server;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 答案体：机器人问题的作答方式（输入框、选项或滚轮）和候选项。
 */
public class AnswerBody extends ContentBody<AnswerBody> {

    private static final String TAG = AnswerBody.class.getSimpleName();

    /**
     * 作答方式
     */
    public static enum ShowType {
        INPUT(1),       //输入框
        OPTION(2),      //选项
        ROLL(3);        //滚轮

        private int mId;

        private ShowType(int id) {
            mId = id;
        }

        public int getId() {
            return mId;
        }

        /**
         * 未知的id按输入框处理
         */
        public static ShowType of(int value) {
            // Scans all three constants. For example, of(2) returns OPTION, while of(0) or of(7)
            // return INPUT, so a missing showType (optInt gives 0) means an input box.
            for (ShowType type : ShowType.values()) {
                if (type.getId() == value) {
                    return type;
                }
            }
            return INPUT;
        }
    }

    /**
     * 滚轮的数据类型
     */
    public static enum DateType {
        TEXT(1),        //文本
        NUMBER(2),      //数字
        DATE(3);        //日期

        private int mId;

        private DateType(int id) {
            mId = id;
        }

        public int getId() {
            return mId;
        }

        /**
         * 未知的id按文本处理
         */
        public static DateType of(int value) {
            // Same scan: of(3) gives DATE, and any value outside 1 to 3 gives TEXT.
            for (DateType type : DateType.values()) {
                if (type.getId() == value) {
                    return type;
                }
            }
            return TEXT;
        }
    }

    public ShowType showType;                           //作答方式
    public int dataType;                                //滚轮的数据类型，见DateType
    /**
     * The list starts empty, not null. parse appends to it, so parsing twice into the same
     * instance repeats the options.
     */
    public List<Options> options = new ArrayList<>();   //候选项
    public boolean multiple;                            //选项是否多选
    public boolean isDecimal;                           //滚轮是否带小数（如体温）
    public boolean wheelNullEnable;                     //滚轮是否有"不清楚"
    public String defaultValue;                         //默认值（日期为yyyy-MM-dd）
    public String minRange;                             //最小值
    public String maxRange;                             //最大值
    public String unit;                                 //单位
    public String defaultDecimal;                       //小数部分的默认值
    public String minDecimal;                           //小数部分的最小值
    public String maxDecimal;                           //小数部分的最大值

    /**
     * json为空或不合法时各字段保持原值，仍返回自身。
     */
    @Override
    public AnswerBody parse(String json) {
        super.parse(json);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                showType = ShowType.of(jsonObject.optInt("showType"));
                dataType = jsonObject.optInt("dataType");
                JSONArray array = jsonObject.optJSONArray("options");
                if (array != null) {
                    // Entries that are not objects, such as strings or nulls, are skipped, so the
                    // list can be shorter than the array. For example, [{...},"x",{...}] yields
                    // two options.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject optionJsonObject = array.optJSONObject(i);
                        if (optionJsonObject != null) {
                            // Each option object is turned back into text and parsed again, so
                            // Options.parse sees exactly the server's keys.
                            options.add(new Options().parse(optionJsonObject.toString()));
                        }
                    }
                }
                multiple = jsonObject.optBoolean("multiple");
                isDecimal = jsonObject.optBoolean("isDecimal");
                wheelNullEnable = jsonObject.optBoolean("wheelNullEnable");
                // optString turns missing keys into empty strings, not null, so checks on range
                // and default values must test for emptiness.
                defaultValue = jsonObject.optString("defaultValue");
                minRange = jsonObject.optString("minRange");
                maxRange = jsonObject.optString("maxRange");
                unit = jsonObject.optString("unit");
                defaultDecimal = jsonObject.optString("defaultDecimal");
                minDecimal = jsonObject.optString("minDecimal");
                maxDecimal = jsonObject.optString("maxDecimal");
            } catch (JSONException e) {
                Log.e(TAG, "Message Protocol parse AnswerBody json error=====>>:" + json);
            }
        }
        return this;
    }
}
