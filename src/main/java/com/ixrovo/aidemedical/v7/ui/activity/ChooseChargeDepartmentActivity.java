package com.ixrovo.aidemedical.v7.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.fee.ConsultConfigDTO;
import com.ixrovo.aidemedical.v7.entities.fee.QueryChargeDepartmentReq;
import com.ixrovo.aidemedical.v7.entities.fee.QueryConsultConfigParam;
import com.ixrovo.aidemedical.v7.entities.fee.data.ChargeDepartListDataWrapper;
import com.ixrovo.aidemedical.v7.navigator.ActivityNavigator;
import com.ixrovo.aidemedical.v7.presenter.fee.ChooseChargeDoctorContract;
import com.ixrovo.aidemedical.v7.presenter.fee.ChooseChargeDoctorPresenter;
import com.ixrovo.aidemedical.v7.ui.vmodel.ChoiceQuestionerViewModel;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.aidemedical.v7.utils.ToastUtil;
import com.ixrovo.consultation.connectionplug.params.ChatParams;

/**
 * 在线门诊场景下按科室选收费医生。由选择就诊人页 / 新建就诊人页在该场景下打开，extras：
 * extra_json（ChatParams JSON），ext_scheme_data。
 * This holds what its callers use: the department page's answers from ChooseChargeDoctorPresenter
 * and getFreeDoctorInfo (DoctorOffLineAndChangeDocDialog). The department rows
 * (ChooseChargeDepartmentAdapter) are drawn by the charge screens' row views.
 */
public class ChooseChargeDepartmentActivity extends BaseChargeActivity implements
        ChooseChargeDoctorContract.DepartmentView, View.OnClickListener {

    private ChooseChargeDoctorPresenter mPresenter;

    @Override
    protected void setViewProperties() {
        mViewProperties = ACTIVITY_SUPPORT_NETWORK | ACTIVITY_SUPPORT_TITLE_BAR;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fee_choose_department);
        setTitle("选择科室");
        TextView back = findViewById(R.id.cm_title_bar_left);
        if (back != null) {
            back.setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {
        mPresenter = new ChooseChargeDoctorPresenter();
        mPresenter.setDepartmentView(this);
        mChoiceQuestionerViewModel = new ChoiceQuestionerViewModel(that, this);
        mChoiceQuestionerViewModel.initData();
        String chatParamsStr = getIntent().getStringExtra("extra_json");
        if (!TextUtils.isEmpty(chatParamsStr)) {
            mChoiceQuestionerViewModel.attachChatParams(JsonUtil.json2Object(chatParamsStr, ChatParams.class));
        }
        reloadData();
    }

    /**
     * 夜间免费医生（DoctorOffLineAndChangeDocDialog 打开时调用）；结果经 onDoctorDataLoad 返回。
     */
    public void getFreeDoctorInfo() {
        mPresenter.loadFreeDoctor(that, new QueryConsultConfigParam());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cm_title_bar_left) {
            finishWithoutSendFinishBroadcast();
        }
    }

    /**
     * Drawn by the department rows of the charge screens.
     */
    @Override
    public void updateDepartListView(ChargeDepartListDataWrapper data) {

    }

    /**
     * Shown by DoctorOffLineAndChangeDocDialog.
     */
    @Override
    public void onDoctorDataLoad(ConsultConfigDTO consultConfig) {

    }

    @Override
    public void showLoadView() {
        showProgressDialog("");
    }

    @Override
    public void dismissLoadView() {
        dismissDialog();
    }

    @Override
    public void setPresenter(ChooseChargeDoctorContract.Presenter presenter) {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(that, msg);
    }

    @Override
    public void reloadData() {
        mPresenter.loadChargeDepartmentList(that, new QueryChargeDepartmentReq());
    }

    /**
     * 机器人 / 医助：进入聊天页，本页与问诊各页一起关闭。
     */
    @Override
    public void jumpToRobotChatActivity(ChatParams params) {
        ActivityNavigator.pluginFragment2RobotActivity(this, params);
        finish();
        that.sendBroadcast(new Intent(JKChoiceQuestionerActivity.ACTION_FINISH_MYSELF_FROM_CQ));
    }

    @Override
    public void jumpOldChatActivity(ChatParams params) {
        mChoiceQuestionerViewModel.submitData(params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.destroy();
    }
}
