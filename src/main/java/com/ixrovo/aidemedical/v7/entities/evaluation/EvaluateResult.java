package com.ixrovo.aidemedical.v7.entities.evaluation;

/**
 * consultBrain.submitComment / consultBrain.acquirePayGift 的返回。
 */
public class EvaluateResult {

    public boolean success;
    /*失败原因*/
    public String errorMessage;
    /*送心意的支付地址（acquirePayGift）*/
    public String payUrl;
    /*提交的评价项 0:分享 1:送心意 2:感谢医生 3:不满意*/
    public int optionType;
}
