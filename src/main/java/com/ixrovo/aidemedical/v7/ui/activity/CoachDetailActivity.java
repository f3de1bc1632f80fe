/*
 * Hosts SpecificCoachFragment for the doctor id read from the "extra_json" intent extra, parsed as
 * DoctorParams. initView finishes at once when the id is missing or invalid.
 */
package com.ixrovo.aidemedical.v7.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ixrovo.aidemedical.v7.BaseFragmentActivity;
import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.ui.fragment.coach.SpecificCoachFragment;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.aidemedical.v7.utils.Logger;
import com.ixrovo.consultation.connectionplug.params.DoctorParams;

public class CoachDetailActivity extends BaseFragmentActivity {

    private String mExtParam;
    private DoctorParams mDoctorParams;

    @Override
    protected void setViewProperties() {
        mViewProperties = ACTIVITY_SUPPORT_NETWORK;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.ac_coach_detail);
        parserExtraParams(getIntent());
        long docId = mDoctorParams.getDoctorId();
        // Ids below 1, such as 0 or negative values, count as bad parameters; the screen logs,
        // finishes and returns before any fragment is added.
        if (docId < 1) {
            Logger.e("参数错误");
            finish();
            return;
        }
        SpecificCoachFragment coachFragment = SpecificCoachFragment.newInstance(docId);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fr_robot_info, coachFragment, SpecificCoachFragment.TAG).commitAllowingStateLoss();
    }

    @Override
    protected void initData() {

    }

    private void parserExtraParams(Intent intent) {
        mExtParam = intent.getStringExtra("extra_json");
        mDoctorParams = JsonUtil.json2Object(mExtParam, DoctorParams.class);
    }
}
