/*
 * Builds the evaluation page's scheme by appending a JSON object holding the order id and the
 * default tab to a fixed prefix.
 */
package com.ixrovo.aidemedical.v7.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问诊评价页的 scheme。
 */
public class EvaluationUrl {

    private static final String EVALUATION_SCHEME = "consultation://consult_evaluation?content=";

    private EvaluationUrl() {
    }

    /**
     * 例如 ("77", "2") 得到 consultation://consult_evaluation?content={"consultOrderId":"77","defaultTab":"2"}。
     *
     * @param consultOrderId 问诊单 id
     * @param defaultTab     默认打开的评价页签：0 分享，1 送心意，2 感谢医生，3 不满意
     */
    public static String getEvaluationUrl(String consultOrderId, String defaultTab) {
        JSONObject content = new JSONObject();
        // JSONObject.put with a null value removes the key, so a null id or tab is left out of the
        // JSON, for example giving {"defaultTab":"2"}.
        try {
            content.put("consultOrderId", consultOrderId);
            content.put("defaultTab", defaultTab);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // After a JSONException only the stack trace is printed, and the keys put so far are still
        // used.
        return EVALUATION_SCHEME + content.toString();
    }
}
