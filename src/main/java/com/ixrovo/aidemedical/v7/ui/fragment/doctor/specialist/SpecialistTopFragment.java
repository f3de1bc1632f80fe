/*
 * Shows the doctor card from the SimpleDoctorInfo in its arguments. updateDoctorViews runs the
 * base update, rebinds from whatever doctor the arguments now hold, and then asks the host to
 * recompute its scrollable height.
 */
package com.ixrovo.aidemedical.v7.ui.fragment.doctor.specialist;

import android.os.Bundle;

import com.ixrovo.aidemedical.v7.entities.doctor.SimpleDoctorInfo;
import com.ixrovo.aidemedical.v7.ui.fragment.doctor.BaseDocTopFragment;

/**
 * 专家医生页顶部的医生卡片：参数 "extra_doctor" 中的 SimpleDoctorInfo。
 * 页面刷新时改写参数后调用 updateDoctorViews 重新绑定；每次绑定后请页面重算可滑动的高度。
 */
public class SpecialistTopFragment extends BaseDocTopFragment {

    public static SpecialistTopFragment newInstance(SimpleDoctorInfo doctor) {
        SpecialistTopFragment fragment = new SpecialistTopFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_doctor", doctor);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void updateDoctorViews() {
        super.updateDoctorViews();
        // The doctor is read from the arguments on every update, so bindDoctorViews receives null
        // if the key is missing.
        bindDoctorViews((SimpleDoctorInfo) getArguments().getSerializable("extra_doctor"));
        // 卡片内容变了，高度随之变化：请页面在下次布局后重算可滑动的高度
        if (mResetScrollHeightListener != null) {
            mResetScrollHeightListener.resetMaxScrollHeight();
        }
    }
}
