/*
 * Reads a top banner's layout type, image key, text, click action and button JSON from a protocol
 * body, for display above the chat list. parse first lets ContentBody keep the raw JSON, then
 * copies each key with optInt or optString, so missing keys become 0 or empty strings rather than
 * errors. The button stays a JSON string until getButtonInfo decodes it into a ButtonInfo. That
 * method returns null when the string is empty or cannot be decoded.
 */
package com.ixrovo.aidemedical.v7.entities.protocol;

import android.text.TextUtils;
import android.util.Log;

import com.ixrovo.aidemedical.v7.entities.protocol.server.ContentBody;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 顶部Banner（协议类型TOP_BANNER）：不作为聊天消息展示，显示在聊天列表上方。
 * json：{"layoutType":1,"tfsKey":"...","content":"...","action":"...","buttonInfo":"{\"btnText\":\"...\",\"btnAction\":\"...\"}"}
 */
public class TopBannerBody extends ContentBody<TopBannerBody> {

    private static final String TAG = TopBannerBody.class.getSimpleName();

    /**
     * Banner上的按钮
     */
    public static class ButtonInfo {
        public String btnText;      //按钮文字
        public String btnAction;    //点击按钮的scheme
    }

    public int layoutType;      //1:单行图片Banner 2:健康宝双Banner
    public String tfsKey;       //图片
    public String content;      //图片上的文字
    public String action;       //点击图片的scheme
    public String buttonInfo;   //按钮（ButtonInfo的json）

    @Override
    public TopBannerBody parse(String json) {
        super.parse(json);
        // An empty json keeps the earlier field values; only the raw json is recorded.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                layoutType = jsonObject.optInt("layoutType");
                tfsKey = jsonObject.optString("tfsKey");
                content = jsonObject.optString("content");
                action = jsonObject.optString("action");
                buttonInfo = jsonObject.optString("buttonInfo");
            } catch (JSONException e) {
                Log.e(TAG, "Message Protocol parse TopBannerBody json error=====>>:" + json);
            }
        }
        return this;
    }

    /**
     * 没有按钮或按钮数据不合法时返回null
     */
    public ButtonInfo getButtonInfo() {
        if (TextUtils.isEmpty(buttonInfo)) {
            return null;
        }
        try {
            // The string is decoded again on every call and a new ButtonInfo is returned each
            // time.
            return JsonUtil.json2Object(buttonInfo, ButtonInfo.class);
        } catch (Exception e) {
            Log.e(TAG, "Message Protocol parse TopBannerBody buttonInfo error=====>>:" + buttonInfo);
            return null;
        }
    }
}
