package com.ixrovo.aidemedical.v7.interf.evaluation;

/**
 * 送心意页签的 presenter。
 */
public interface GiveGiftPresenterIf extends BaseEvaluationPresenterIf {

    /**
     * 用户的留言，未输入时为礼物的提示语
     */
    String getInputText();
}
