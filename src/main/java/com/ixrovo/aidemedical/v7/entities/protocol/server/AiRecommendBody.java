/*
 * Parses an AI recommendation: the recommendation text plus a nested answer body whose options
 * become the suggested tags. The nested answerBody object is read back as a string and handed to
 * AnswerBody.parse, so that body keeps its own raw JSON.
 */
package com.ixrovo.aidemedical.v7.entities.protocol.server;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AI推荐 {@link ProtocolType#AI_RECOMMEND}：推荐语显示为机器人文本，答案体中的选项作为输入框上方的推荐标签。
 * json：{"recommendMsg":"...","answerBody":{...}}
 */
public class AiRecommendBody extends ContentBody<AiRecommendBody> {

    private static final String TAG = AiRecommendBody.class.getSimpleName();

    public String recommendMsg;     //推荐语
    public AnswerBody answerBody;   //推荐的选项

    @Override
    public AiRecommendBody parse(String json) {
        super.parse(json);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                recommendMsg = jsonObject.optString("recommendMsg");
                String answer = jsonObject.optString("answerBody");
                // When answerBody is missing, optString gives an empty string and the field stays
                // null, so readers must check for null.
                if (!TextUtils.isEmpty(answer)) {
                    answerBody = new AnswerBody().parse(answer);
                }
            } catch (JSONException e) {
                Log.e(TAG, "Message Protocol parse AiRecommendBody json error=====>>:" + json);
            }
        }
        return this;
    }
}
