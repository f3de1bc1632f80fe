/*
 * Holds the answer options for a response message, together with an answer mode, display text and
 * an extra parameter string, and converts them between JSON and objects. parse fills options and
 * userAnswerMode from server JSON, and the two add methods build the same state locally. toJson
 * serializes everything on top of the base ContentBody output, while toJson(JSONObject) writes the
 * same fields into an object the caller supplies. createDefaultExtMapParams produces a string for
 * extMapParam.
 */
package com.ixrovo.aidemedical.v7.entities.protocol.server;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.aidemedical.v7.utils.PackageUtil;
import com.ixrovo.aidemedical.v7.wrapper.BuildConfigWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 增加选项业务消息body  {@link ProtocolType#RESPONSE}
 *
 */
public class ResponseBody extends ContentBody<ResponseBody> {

    private static final String TAG = ResponseBody.class.getSimpleName();

    public static final int SOFT_INPUT = 0;
    public static final int ROBOT_TAG_INPUT = 1;

    /**
     * parse and both add methods append to this list and never clear it, so calling parse twice on
     * one instance duplicates the options.
     */
    public List<Options> options = new ArrayList<>();              //用户回答选项的内容
    public int userAnswerMode;                                         //  0：表示用户可以任意回答 ；     1：表示用户只能基于此轮选项回答这个问题 ；
    public String showText;                                            //展示的信息
    public String extMapParam;

    public ResponseBody() {
    }

    public static ResponseBody create() {
        return new ResponseBody();
    }

    @Override
    public ResponseBody parse(String json) {
        super.parse(json);
        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObject = null;
            try {
                Log.e(TAG, "Message Protocol parse CardBody json:" + json);
                jsonObject = new JSONObject(json);
                String options = "options";
                JSONArray array = jsonObject.optJSONArray(options);
                JSONObject optionJsonObject = null;
                if (null != array && array.length() > 0) {
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        optionJsonObject = array.optJSONObject(i);
                        if (null != optionJsonObject) {
                            // Each element is turned back into a string and handed to
                            // Options.parse; array entries that are not objects are skipped.
                            this.options.add(new Options().parse(optionJsonObject.toString()));
                        }
                    }
                }
                // A missing userAnswerMode yields 0; showText and extMapParam are not read here.
                userAnswerMode = jsonObject.optInt("userAnswerMode");
            } catch (JSONException e) {
                Log.e(TAG, "Message Protocol parse CardBody json error=====>>:" + json);
            }
        }
        Log.e(TAG, "Message Protocol parse CardBody result=====>>:" + toString());
        return this;
    }

    public ResponseBody addAnswerOptionBody(Options optionBody, int userAnswerMode, String extMapParam) {
        options.add(optionBody);
        this.userAnswerMode = userAnswerMode;
        this.extMapParam = extMapParam;
        return this;
    }

    /**
     * An empty list returns at once and leaves userAnswerMode and extMapParam unchanged. Otherwise
     * null entries are skipped and both values are overwritten; for example, a list of [a, null,
     * b] appends a and b.
     */
    public ResponseBody addAnswerOptionBodys(List<Options> optionBodys, int userAnswerMode, String extMapParam) {
        if (optionBodys.size() == 0) {
            return this;
        }
        Options optionBody = null;
        int size = optionBodys.size();
        for (int i = 0; i <size ; i++) {
            optionBody = optionBodys.get(i);
            if(optionBody==null) continue;
            options.add(optionBody);
        }
        this.userAnswerMode = userAnswerMode;
        this.extMapParam = extMapParam;
        return this;
    }

    @Override
    public String toJson() {
        JSONObject jsonObject = null;
        try {
            // Starts from the base class JSON so its fields stay in the output, then adds this
            // class's fields, each in its own try block so one failed put does not stop the rest.
            jsonObject = new JSONObject(super.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("userAnswerMode", userAnswerMode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("extMapParam", extMapParam);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // In org.json, putting a null value removes the key, so a null showText or extMapParam
            // is simply absent from the output.
            jsonObject.put("showText", showText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONArray array = new JSONArray();

        try {
            // Each option's JSON string is parsed back into a JSONObject so that options nest as
            // objects rather than strings; if any option fails, the loop stops and no options key
            // is written.
            for (Options option : options) {
                array.put(new JSONObject(option.toJson()));
            }
            jsonObject.put("options", array);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public void toJson(JSONObject jsonObject) {
        if (null != jsonObject) {
            JSONArray array = new JSONArray();
            try {
                for (Options option : options) {
                    array.put(new JSONObject(option.toJson()));
                }
                jsonObject.put("options", array);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("extMapParam", extMapParam);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Unlike toJson(), this variant writes showText only when it is non-empty.
            if (!TextUtils.isEmpty(showText)) {
                try {
                    jsonObject.put("showText", showText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                jsonObject.put("userAnswerMode", userAnswerMode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Packs the app id and the installed version code into an ExtMapParam and serializes it with
     * JsonUtil, giving a string for the extMapParam argument of the add methods.
     */
    public static String createDefaultExtMapParams(Context context) {
        ExtMapParam param = new ExtMapParam();
        param.appId = BuildConfigWrapper.getAppId();
        param.versionCode = PackageUtil.getVersionCode(context);
        return JsonUtil.obj2Json(param);
    }

    @Override
    public String toString() {
        return "ResponseBody{" +
                "options=" + options +
                ", userAnswerMode=" + userAnswerMode +
                ", showText='" + showText + '\'' +
                ", extMapParam='" + extMapParam + '\'' +
                '}';
    }
}
