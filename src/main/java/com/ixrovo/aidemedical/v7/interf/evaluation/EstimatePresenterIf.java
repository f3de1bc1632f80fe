package com.ixrovo.aidemedical.v7.interf.evaluation;

/**
 * 感谢医生 / 不满意页签的 presenter。
 */
public interface EstimatePresenterIf extends BaseEvaluationPresenterIf {

    /**
     * 用户输入的内容，未输入时为提示语
     */
    String getInputText();

    /**
     * 页签类型，EstimateModel.TYPE_THANK_DOCTOR 或 TYPE_DISSATISFACTION
     */
    int getType();
}
