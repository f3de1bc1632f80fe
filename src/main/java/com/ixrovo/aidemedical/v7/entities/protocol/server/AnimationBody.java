/*
 * Parses an animation message into an image path and a display duration in milliseconds.
 * ContentBody keeps the raw JSON.
 */
package com.ixrovo.aidemedical.v7.entities.protocol.server;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动画 {@link ProtocolType#ANIMATION}：弹出一张图片展示一段时间。
 * json：{"content":"图片路径","duration":3000}
 */
public class AnimationBody extends ContentBody<AnimationBody> {

    private static final String TAG = AnimationBody.class.getSimpleName();

    public String content;  //图片路径
    public long duration;   //展示时长（毫秒），0时按3000展示

    @Override
    public AnimationBody parse(String json) {
        super.parse(json);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                content = jsonObject.optString("content");
                // A missing or non-numeric duration yields 0. This parse applies no default of its
                // own.
                duration = jsonObject.optLong("duration");
            } catch (JSONException e) {
                Log.e(TAG, "Message Protocol parse AnimationBody json error=====>>:" + json);
            }
        }
        return this;
    }
}
