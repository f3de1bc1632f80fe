/*
 * One answer option, used both for the robot's candidate list and for the answer sent back. Its
 * parse and toJson mirror each other. parse copies six keys and maps operateType through
 * OperateType.of, which yields null for any id but 1. toJson writes the same keys back and leaves
 * operateType out when it is null. A round trip keeps every field, except that strings missing
 * from the input come back as empty strings.
 */
package com.ixrovo.aidemedical.v7.entities.protocol.server;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回答选项：机器人给出的候选项，也是用户回答时发回的内容。
 * json：{"text":"发烧","value":"fever","tag":"Others","originValue":"","optionType":0,"operateType":1}
 */
public class Options {

    private static final String TAG = Options.class.getSimpleName();

    /**
     * 选项的操作类型
     */
    public static enum OperateType {
        IM_REPLY(1);    //以IM消息回复

        private int mId;

        private OperateType(int id) {
            mId = id;
        }

        public int getId() {
            return mId;
        }

        /**
         * 未知的类型返回null
         */
        public static OperateType of(int value) {
            // Only IM_REPLY exists, so of(1) gives IM_REPLY and every other value, including 0
            // from a missing key, gives null.
            for (OperateType type : OperateType.values()) {
                if (type.getId() == value) {
                    return type;
                }
            }
            return null;
        }
    }

    public String text;                 //展示的文本
    public String value;                //选项的值
    public String tag;                  //标记，"Others"表示可自填的"其他"选项
    public String originValue;          //用户自填的原始内容
    public int optionType;              //0:普通选项 1:系统选项（如拍照节点的图片、空回答）
    /**
     * Null unless it is set or parsed from id 1, so check it before use.
     */
    public OperateType operateType;     //操作类型

    public Options() {
    }

    public static Options create() {
        return new Options();
    }

    /**
     * json为空或不合法时保持原值，仍返回自身。
     */
    public Options parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return this;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Missing keys become empty strings rather than null, so after a successful parse only
            // operateType can be null.
            text = jsonObject.optString("text");
            value = jsonObject.optString("value");
            tag = jsonObject.optString("tag");
            originValue = jsonObject.optString("originValue");
            optionType = jsonObject.optInt("optionType");
            operateType = OperateType.of(jsonObject.optInt("operateType"));
        } catch (JSONException e) {
            Log.e(TAG, "Message Protocol parse Options json error=====>>:" + json);
        }
        return this;
    }

    /**
     * 为null的字段不写入。
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // put with a null value drops the key, so a fresh Options() serializes to just
            // {"optionType":0}.
            jsonObject.put("text", text);
            jsonObject.put("value", value);
            jsonObject.put("tag", tag);
            jsonObject.put("originValue", originValue);
            jsonObject.put("optionType", optionType);
            // The enum is written as its int id, which is what OperateType.of expects when the
            // option is parsed again.
            if (operateType != null) {
                jsonObject.put("operateType", operateType.getId());
            }
        } catch (JSONException e) {
            Log.e(TAG, "Message Protocol Options to json error=====>>:" + text);
        }
        return jsonObject.toString();
    }

    @Override
    public String toString() {
        return "Options{" +
                "text='" + text + '\'' +
                ", value='" + value + '\'' +
                ", tag='" + tag + '\'' +
                ", originValue='" + originValue + '\'' +
                ", optionType=" + optionType +
                ", operateType=" + operateType +
                '}';
    }
}
