/*
 * Parses a server error message into a display style, a numeric error code and a message. The
 * style id is mapped through ErrorType.of with TOAST as the fallback. Two int constants name the
 * codes that call for reopening input or recording again.
 */
package com.ixrovo.aidemedical.v7.entities.protocol.server;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错误提示 {@link ProtocolType#ERROR}。
 * json：{"errorType":1,"code":1001,"message":"..."}
 */
public class ErrorBody extends ContentBody<ErrorBody> {

    private static final String TAG = ErrorBody.class.getSimpleName();

    public static final int TEMPLATE_INPUT_INVALID_ERROR = 1001;    //流程数据有误，需唤起输入框
    public static final int VOICE_RECORD_ERROR = 1002;              //语音识别失败，需重新唤起录音

    /**
     * 错误的展示方式
     */
    public static enum ErrorType {
        TOAST(1),           //toast提示
        ERROR_MESSAGE(2),   //错误数据，本地展示
        ALERT_DIALOG(3),    //异常提示
        APP_UPDATE(4);      //需要升级app

        private int mId;

        private ErrorType(int id) {
            mId = id;
        }

        public int getId() {
            return mId;
        }

        /**
         * 未知的id按toast提示
         */
        public static ErrorType of(int value) {
            // For example, of(3) gives ALERT_DIALOG, while 0 from a missing key, or any id outside
            // 1 to 4, gives TOAST.
            for (ErrorType type : ErrorType.values()) {
                if (type.getId() == value) {
                    return type;
                }
            }
            return TOAST;
        }
    }

    /**
     * Starts as TOAST so the style is non-null even when parsing fails.
     */
    public ErrorType errorType = ErrorType.TOAST;   //展示方式
    public int code;                                //错误码
    public String message;                          //错误信息

    @Override
    public ErrorBody parse(String json) {
        super.parse(json);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                errorType = ErrorType.of(jsonObject.optInt("errorType"));
                // A missing code reads as 0, which matches neither constant.
                code = jsonObject.optInt("code");
                message = jsonObject.optString("message");
            } catch (JSONException e) {
                Log.e(TAG, "Message Protocol parse ErrorBody json error=====>>:" + json);
            }
        }
        return this;
    }
}
