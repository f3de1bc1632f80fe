/*
 * Share tab data. hasCommitted() returns the field of the same name to meet the EvaluationDataIf
 * contract.
 */
package com.ixrovo.aidemedical.v7.entities.evaluation;

import com.ixrovo.aidemedical.v7.interf.evaluation.EvaluationDataIf;

import java.util.List;

/**
 * 分享页签的数据：可选的分享理由（至少一项）。
 */
public class Share implements EvaluationDataIf {

    public List<ShareReason> shareReasons;
    /*是否已分享*/
    public boolean hasCommitted;

    @Override
    public boolean hasCommitted() {
        return hasCommitted;
    }
}
