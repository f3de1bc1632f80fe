/*
 * Parses a highlight tip message. It takes the nested commonHighLightTip object out as a string
 * and decodes that string with JsonUtil into a CommonHighLightTip.
 */
package com.ixrovo.aidemedical.v7.entities.protocol.server;

import android.text.TextUtils;
import android.util.Log;

import com.ixrovo.aidemedical.v7.entities.robot.CommonHighLightTip;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;

import org.json.JSONObject;

/**
 * 高亮提示 {@link ProtocolType#HIGH_LIGHT_TIP}。
 * json：{"commonHighLightTip":{"content":"...","keyWord":"...","actionType":1,"alertTxt":"...","nativeUrl":"..."}}
 */
public class CommonHighLightTipBody extends ContentBody<CommonHighLightTipBody> {

    private static final String TAG = CommonHighLightTipBody.class.getSimpleName();

    public CommonHighLightTip commonHighLightTip;

    @Override
    public CommonHighLightTipBody parse(String json) {
        super.parse(json);
        if (!TextUtils.isEmpty(json)) {
            try {
                String tip = new JSONObject(json).optString("commonHighLightTip");
                // If the key is absent, optString gives an empty string and the field stays null.
                if (!TextUtils.isEmpty(tip)) {
                    commonHighLightTip = JsonUtil.json2Object(tip, CommonHighLightTip.class);
                }
            } catch (Exception e) {
                Log.e(TAG, "Message Protocol parse CommonHighLightTipBody json error=====>>:" + json);
            }
        }
        return this;
    }
}
