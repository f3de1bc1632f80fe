/*
 * Gives the consult-button base fragment its doctor, source page and doctor-page parameters.
 * newInstance stores all three in the arguments Bundle, and each getter reads them back on every
 * call.
 */
package com.ixrovo.aidemedical.v7.ui.fragment.doctor.specialist;

import android.os.Bundle;

import com.ixrovo.aidemedical.v7.entities.doctor.SimpleDoctorInfo;
import com.ixrovo.aidemedical.v7.ui.fragment.doctor.BaseDocBottomFragment;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.consultation.connectionplug.params.DoctorParams;

/**
 * 专家医生页底部的咨询按钮。参数："extra_doctor" 医生简介，"page_from_source" 来源页，
 * "extra_json" 打开医生页时的 DoctorParams（json）。
 */
public class SpecialistBottomFragment extends BaseDocBottomFragment {

    public static SpecialistBottomFragment newInstance(SimpleDoctorInfo doctor, int pageFrom, String extParamJson) {
        SpecialistBottomFragment fragment = new SpecialistBottomFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_doctor", doctor);
        bundle.putInt("page_from_source", pageFrom);
        bundle.putString("extra_json", extParamJson);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getPageFrom() {
        // Returns 0 if the arguments lack the key.
        return getArguments().getInt("page_from_source");
    }

    @Override
    protected SimpleDoctorInfo getSimpleDoctorInfo() {
        // Returns null if "extra_doctor" was never stored.
        return (SimpleDoctorInfo) getArguments().getSerializable("extra_doctor");
    }

    @Override
    protected DoctorParams getDoctorParams() {
        // The stored json is parsed on every call rather than cached, so the arguments stay the
        // only source of these parameters.
        return JsonUtil.json2Object(getArguments().getString("extra_json"), DoctorParams.class);
    }
}
