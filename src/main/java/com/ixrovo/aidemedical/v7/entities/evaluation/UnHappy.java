/*
 * Dissatisfaction tab data, including the refund entry settings. Like the other tab types, it
 * exposes its committed flag through EvaluationDataIf and returns the field unchanged.
 */
package com.ixrovo.aidemedical.v7.entities.evaluation;

import com.ixrovo.aidemedical.v7.interf.evaluation.EvaluationDataIf;

import java.util.List;

/**
 * 不满意页签的数据：服务端补充的标签、已提交的内容，以及是否提供退款入口。
 */
public class UnHappy implements EvaluationDataIf {

    /*补充在本地标签之后的标签*/
    public List<String> tagList;
    /*是否已提交不满意*/
    public boolean hasCommitted;
    /*已提交的内容*/
    public String committedContent;
    /*是否显示退款入口*/
    public boolean showRefund;
    /*退款入口的文字*/
    public String refundText;
    /*退款页面地址*/
    public String refundUrl;

    @Override
    public boolean hasCommitted() {
        return hasCommitted;
    }
}
