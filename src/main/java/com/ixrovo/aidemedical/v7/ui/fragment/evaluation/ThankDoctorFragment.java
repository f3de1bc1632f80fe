/*
 * The thank-the-doctor tab of the evaluation dialog, with all of its behaviour inherited from
 * EstimateFragment and chosen by the type it returns.
 */
package com.ixrovo.aidemedical.v7.ui.fragment.evaluation;

import com.ixrovo.aidemedical.v7.model.evaluation.EstimateModel;

/**
 * 评价弹框的感谢医生页签（2）：选感谢的标签、写感谢的话，提交评价。
 */
public class ThankDoctorFragment extends EstimateFragment {

    @Override
    protected int getType() {
        return EstimateModel.TYPE_THANK_DOCTOR;
    }
}
