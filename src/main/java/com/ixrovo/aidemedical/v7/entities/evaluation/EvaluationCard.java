/*
 * The card message model. Call hasCardStatusResult before reading evaluateCardStatusResult, which
 * is null when the message lacked it.
 */
package com.ixrovo.aidemedical.v7.entities.evaluation;

/**
 * 评价卡片（消息 65005 的 msgText，Gson 解析）：
 * {"consultOrderId":123,"autoJump":true,"evaluateCardStatusResult":{...}}
 */
public class EvaluationCard {

    /*问诊订单id*/
    public long consultOrderId;
    /*收到后是否自动打开评价页*/
    public boolean autoJump;
    /*各项评价是否已完成；消息中可以没有，没有时向服务端查询后填入*/
    public EvaluateCardStatusResult evaluateCardStatusResult;

    public boolean hasCardStatusResult() {
        return evaluateCardStatusResult != null;
    }
}
