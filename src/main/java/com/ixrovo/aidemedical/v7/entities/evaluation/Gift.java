/*
 * Gift tab data. It reports its committed state through EvaluationDataIf by returning the plain
 * hasCommitted field.
 */
package com.ixrovo.aidemedical.v7.entities.evaluation;

import com.ixrovo.aidemedical.v7.interf.evaluation.EvaluationDataIf;

import java.util.List;

/**
 * 送心意页签的数据：可选的礼物（至少两项，第二项默认选中）。
 */
public class Gift implements EvaluationDataIf {

    public List<GiftEntity> giftList;
    /*是否已送过心意*/
    public boolean hasCommitted;

    @Override
    public boolean hasCommitted() {
        return hasCommitted;
    }
}
