package com.ixrovo.aidemedical.v7.interf.evaluation;

/**
 * 评价弹框一个页签的数据。
 */
public interface EvaluationDataIf {

    /**
     * 该项评价是否已提交
     */
    boolean hasCommitted();
}
