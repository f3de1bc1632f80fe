/*
 * Parses a question-answer node. The base class gets the JSON first. Then each nested object is
 * read back as text and parsed into its own body, but only when that text is present.
 */
package com.ixrovo.aidemedical.v7.entities.protocol.server;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机器人问答节点 {@link ProtocolType#ROBOT_NODE}：问题和它的答案体。
 * json：{"questionBody":{...},"answerBody":{...}}，没有answerBody的问题不需要作答。
 */
public class QABody extends ContentBody<QABody> {

    private static final String TAG = QABody.class.getSimpleName();

    public QuestionBody questionBody;   //问题
    public AnswerBody answerBody;       //答案

    public QABody() {
    }

    @Override
    public QABody parse(String json) {
        super.parse(json);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // optString returns an empty string for an absent key, so a node without
                // questionBody or answerBody leaves that field null and nothing is parsed.
                String question = jsonObject.optString("questionBody");
                if (!TextUtils.isEmpty(question)) {
                    questionBody = new QuestionBody().parse(question);
                }
                String answer = jsonObject.optString("answerBody");
                if (!TextUtils.isEmpty(answer)) {
                    answerBody = new AnswerBody().parse(answer);
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged, and this is still returned, so callers never get
                // null here and must null-check both body fields.
                Log.e(TAG, "Message Protocol parse QABody json error=====>>:" + json);
            }
        }
        return this;
    }
}
