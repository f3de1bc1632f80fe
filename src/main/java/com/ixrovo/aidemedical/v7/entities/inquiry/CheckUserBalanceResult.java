package com.ixrovo.aidemedical.v7.entities.inquiry;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 用户余额检查结果：本次问诊的消耗类型、消耗数量、余额及续费入口。
 */
public class CheckUserBalanceResult implements Serializable {

    /** 消耗类型：1 健康点，2 健康金，4 现金，5 券，8 免费延时，10 等为权益次数 */
    public int consumerType;
    /** 本次消耗数量（健康金、现金以分计） */
    public long consumerAmount;
    /** 原价 */
    public long originalConsumerAmount;
    /** 余额 */
    public long balance;
    /** 本次服务时长（秒） */
    public long serviceTime;
    /** 续费页 scheme */
    public String renewUrl;

    /**
     * 由 JSON 文本解析，缺少或为 null 的 key 取默认值；文本不是 JSON 对象时抛 JSONException。
     */
    public static CheckUserBalanceResult deserialize(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        CheckUserBalanceResult result = new CheckUserBalanceResult();
        result.consumerType = object.optInt("consumerType");
        result.consumerAmount = object.optLong("consumerAmount");
        result.originalConsumerAmount = object.optLong("originalConsumerAmount");
        result.balance = object.optLong("balance");
        result.serviceTime = object.optLong("serviceTime");
        result.renewUrl = object.isNull("renewUrl") ? null : object.optString("renewUrl");
        return result;
    }
}
