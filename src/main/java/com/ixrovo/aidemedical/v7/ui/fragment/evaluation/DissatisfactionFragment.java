/*
 * Selects the dissatisfaction type for the shared estimate tab; layout, tags and submission all
 * come from EstimateFragment.
 */
package com.ixrovo.aidemedical.v7.ui.fragment.evaluation;

import com.ixrovo.aidemedical.v7.model.evaluation.EstimateModel;

/**
 * 评价弹框的不满意页签（3）：选不满意的原因、写说明，提交评价；卡片允许时可去申请退款。
 */
public class DissatisfactionFragment extends EstimateFragment {

    @Override
    protected int getType() {
        return EstimateModel.TYPE_DISSATISFACTION;
    }
}
