/*
 * Parses a server control message into a control code, a business data string and display text,
 * all kept as strings. The codes are plain String constants grouped in ControlCode, so matching
 * needs equals, not ==. bizData is not decoded here.
 */
package com.ixrovo.aidemedical.v7.entities.protocol.server;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端控制消息 {@link ProtocolType#CONTROL_RD}：如医生离线、排队变化、接诊成功、转人工。
 * json：{"controlCode":"QUEUE_CHANGED","bizData":"{\"queueSize\":3}","showText":"..."}
 */
public class ControlRDBody extends ContentBody<ControlRDBody> {

    private static final String TAG = ControlRDBody.class.getSimpleName();

    /**
     * 控制码
     */
    public interface ControlCode {
        /**
         * Any code not listed here has no constant, so comparing against these strings never
         * matches it.
         */
        String CONSULT_EXIST = "CONSULT_EXIST";             //接诊成功，showText作为提示展示
        String DOCTOR_OFFLINE = "DOCTOR_OFFLINE";           //医生离线
        String QUEUE_CHANGED = "QUEUE_CHANGED";             //排队人数变化
        String REFRESH = "REFRESH";                         //刷新问诊上下文
        String DELAY_TIME = "DELAY_TIME";                   //等待超时，刷新问诊上下文
        String TO_ROBOT = "TO_ROBOT";                       //转回机器人
        String AI_CONSULT_STOP = "AI_CONSULT_STOP";         //AI问诊结束
        String AI_ROBOT_TO_DOCTOR = "AI_ROBOT_TO_DOCTOR";   //AI机器人转医生
        String FINISH = "FINISH";                           //问诊结束
    }

    public String controlCode;  //控制码，见ControlCode
    public String bizData;      //业务数据（json文本）
    public String showText;     //展示的文本

    @Override
    public ControlRDBody parse(String json) {
        super.parse(json);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // Missing keys give empty strings, so an absent code matches no constant.
                // Malformed JSON assigns nothing, and the fields stay at their prior values, which
                // start as null.
                controlCode = jsonObject.optString("controlCode");
                bizData = jsonObject.optString("bizData");
                showText = jsonObject.optString("showText");
            } catch (JSONException e) {
                Log.e(TAG, "Message Protocol parse ControlRDBody json error=====>>:" + json);
            }
        }
        return this;
    }
}
