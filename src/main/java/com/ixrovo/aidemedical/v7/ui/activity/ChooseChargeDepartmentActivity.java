/*
 * Shows the online consulting departments, lets the user pick one, and asks
 * ChooseChargeDoctorPresenter for a recommended doctor. The presenter answers with either a robot
 * chat jump or an old chat submission through the questioner view model. initData wires the
 * presenter and the view model, reads the chat params, loads the list and may open the free doctor
 * dialog. That dialog calls getFreeDoctorInfo and receives its doctor through onDoctorDataLoad.
 * The start button stays disabled until a loaded list has a selected item, which startConsulting
 * relies on.
 */
package com.ixrovo.aidemedical.v7.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.fee.BaseItemInfo;
import com.ixrovo.aidemedical.v7.entities.fee.ConsultConfigDTO;
import com.ixrovo.aidemedical.v7.entities.fee.QueryChargeDepartmentReq;
import com.ixrovo.aidemedical.v7.entities.fee.QueryConsultConfigParam;
import com.ixrovo.aidemedical.v7.entities.fee.QueryDoctorParam;
import com.ixrovo.aidemedical.v7.entities.fee.QueryTitleParam;
import com.ixrovo.aidemedical.v7.entities.fee.data.ChargeDepartListDataWrapper;
import com.ixrovo.aidemedical.v7.entities.fee.data.ChargeDepartmentInfo;
import com.ixrovo.aidemedical.v7.navigator.ActivityNavigator;
import com.ixrovo.aidemedical.v7.presenter.fee.ChooseChargeDoctorContract;
import com.ixrovo.aidemedical.v7.presenter.fee.ChooseChargeDoctorPresenter;
import com.ixrovo.aidemedical.v7.ui.adapter.ChooseChargeDepartmentAdapter;
import com.ixrovo.aidemedical.v7.ui.pop.DoctorOffLineAndChangeDocDialog;
import com.ixrovo.aidemedical.v7.ui.pop.DoctorOffLineToast;
import com.ixrovo.aidemedical.v7.ui.vmodel.ChoiceQuestionerViewModel;
import com.ixrovo.aidemedical.v7.ui.vmodel.ChooseDoctorViewModel;
import com.ixrovo.aidemedical.v7.ui.vmodel.SceneParser;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.HorizontalDividerItemDecoration;
import com.ixrovo.aidemedical.v7.utils.EventHelperUtils;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;
import com.ixrovo.consultation.connectionplug.params.ChatParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线门诊场景下按科室选收费医生。由选择就诊人页 / 新建就诊人页在该场景下打开，extras：
 * extra_json（ChatParams JSON），ext_scheme_data。
 * 列表为说明文字和收费科室（lancia.getModuleTitle、lancia.queryPaymentConsultConfig），默认选中第一个科室；
 * "开始咨询"按选中科室请求推荐医生（lancia.getRecommendDoctorInfo）。0-7 点医生下班，
 * 先弹出免费医生（DoctorOffLineAndChangeDocDialog，数据来自 lancia.queryFreeConsultConfig）。
 */
public class ChooseChargeDepartmentActivity extends BaseChargeActivity implements
        ChooseChargeDoctorContract.DepartmentView, View.OnClickListener {

    /**
     * 在线门诊的模块编码（列表说明、收费科室按它查询）
     */
    public static final String MODULE_ONLINE_CONSULTING = "online_consulting";

    /**
     * Bound as the department view in initData and destroyed in onDestroy.
     */
    private ChooseChargeDoctorPresenter mPresenter;
    private RecyclerView mRecyclerView;
    private TextView mStartConsulting;
    /**
     * The adapter's backing list; it is cleared and refilled in place so the adapter keeps the
     * same instance.
     */
    private List<BaseItemInfo> mDepartmentList = new ArrayList<>();
    private ChooseChargeDepartmentAdapter mAdapter;
    /**
     * The last non-empty list, null until one arrives; it decides whether an empty answer shows
     * the error view.
     */
    private ChargeDepartListDataWrapper mListDataWrapper;
    private ChatParams mChatParams;
    private SceneParser mSceneParser;
    /**
     * Created only in showFreeDoctorDialog; onDoctorDataLoad forwards to it.
     */
    private DoctorOffLineAndChangeDocDialog mFreeDoctorDialog;

    @Override
    protected void setViewProperties() {
        // Bit flags combined with OR, turning on network handling and the title bar.
        mViewProperties = ACTIVITY_SUPPORT_NETWORK | ACTIVITY_SUPPORT_TITLE_BAR;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fee_choose_department);
        setTitle("选择科室");
        mRecyclerView = ViewUtil.findView(this, R.id.list_department_layout);
        mStartConsulting = ViewUtil.findView(this, R.id.button_start_consulting);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(that));
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mProxyActivity)
                .color(Color.parseColor("#F9F9F9"))
                .sizeResId(R.dimen.pm_spilt_line_3)
                .build());
        mAdapter = new ChooseChargeDepartmentAdapter(that, mDepartmentList);
        mRecyclerView.setAdapter(mAdapter);
        mStartConsulting.setOnClickListener(this);
        // Stays disabled until updateDepartListView receives a list with a selected item.
        mStartConsulting.setEnabled(false);
        TextView back = findViewById(R.id.cm_title_bar_left);
        // The code allows the title bar's back view to be absent.
        if (back != null) {
            back.setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {
        // Parsed first because the onload event below reads its source and biz type.
        mSceneParser = SceneParser.newInstance().parser(getIntent());
        mPresenter = new ChooseChargeDoctorPresenter();
        mPresenter.setDepartmentView(this);
        //选中的医生不走机器人时，走旧进线
        mChoiceQuestionerViewModel = new ChoiceQuestionerViewModel(that, this);
        mChoiceQuestionerViewModel.initData();
        String chatParamsStr = getIntent().getStringExtra("extra_json");
        // A missing extra gives default ChatParams from the builder; a present one is parsed as
        // JSON.
        mChatParams = TextUtils.isEmpty(chatParamsStr) ? new ChatParams.Builder().build()
                : JsonUtil.json2Object(chatParamsStr, ChatParams.class);
        // Requests the title and department list; the answer arrives in updateDepartListView.
        reloadData();
        EventHelperUtils.onEventKV(mProxyActivity, "pajk_med_online_consult_onload",
                "da_source", mSceneParser.getDaSource(), "da_biz_type", mSceneParser.getDaBizType());
        // The dialog opens over the list while the list is still loading, not after it.
        if (DoctorOffLineAndChangeDocDialog.needShowDialog()) {
            showFreeDoctorDialog();
        }
    }

    /**
     * 夜间医生下班：提供免费医生，"去咨询"按免费医生请求推荐结果，关闭则留在科室列表。
     */
    private void showFreeDoctorDialog() {
        mFreeDoctorDialog = new DoctorOffLineAndChangeDocDialog()
                .setChooseChargeDepartmentActivity(this)
                .attachChatParams(mChatParams)
                .setOnActionClickListener(new DoctorOffLineAndChangeDocDialog.OnActionClickListener() {
                    @Override
                    public void onClick(ConsultConfigDTO configDTO) {
                        // The dialog closes first. The free doctor is then requested under the
                        // health consulting scene rather than online consulting.
                        mFreeDoctorDialog.dismiss();
                        QueryDoctorParam param = new QueryDoctorParam();
                        // Both configId and doctorId are set here, whereas startConsulting sends
                        // only configId.
                        param.configId = configDTO.configId;
                        param.doctorId = configDTO.doctorInfo.doctorId;
                        mPresenter.getRecommendDoctorInfoForDepartPage(that, param, mChatParams,
                                SceneParser.SCENE_HEALTH_CONSULTING);
                    }

                    @Override
                    public void onDismiss() {
                    }
                })
                .showWindow(this);
    }

    /**
     * 夜间免费医生（DoctorOffLineAndChangeDocDialog 打开时调用）；结果经 onDoctorDataLoad 返回。
     */
    public void getFreeDoctorInfo() {
        QueryConsultConfigParam param = new QueryConsultConfigParam();
        // The free doctor comes from the health consulting module, not from online_consulting.
        param.moduleCode = ChooseDoctorViewModel.MODULE_HEALTH_CONSULTING;
        mPresenter.loadFreeDoctor(that, param);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_start_consulting) {
            startConsulting();
        } else if (v.getId() == R.id.cm_title_bar_left) {
            finishWithoutSendFinishBroadcast();
        }
    }

    /**
     * 按选中的科室请求推荐医生
     */
    private void startConsulting() {
        // The cast and the dereference assume a loaded list with a selection; the button is
        // enabled only in that case.
        ChargeDepartmentInfo selected = (ChargeDepartmentInfo) mListDataWrapper.mViewDataWrapper.mSelectedItem;
        QueryDoctorParam param = new QueryDoctorParam();
        param.configId = selected.consultConfig.configId;
        EventHelperUtils.onEventKV(mProxyActivity, "pajk_med_online_consult_start_click",
                "config_id", String.valueOf(param.configId),
                "da_source", mSceneParser.getDaSource(), "da_biz_type", mSceneParser.getDaBizType());
        mPresenter.getRecommendDoctorInfoForDepartPage(that, param, mChatParams, SceneParser.SCENE_ONLINE_CONSULTING);
    }

    /**
     * 空结果时保留已显示的列表；什么都没显示过则显示网络错误，可重试。
     */
    @Override
    public void updateDepartListView(ChargeDepartListDataWrapper data) {
        // For example, an empty first load leaves mListDataWrapper null, so the retry error view
        // appears. A later empty reload keeps the old list and the button state.
        if (data.mViewData.isEmpty()) {
            if (mListDataWrapper == null) {
                showNetWorkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reloadData();
                    }
                });
            }
            return;
        }
        // Stored only for a non-empty list, so startConsulting always reads the list on screen.
        mListDataWrapper = data;
        mDepartmentList.clear();
        mDepartmentList.addAll(data.mViewData);
        // A list with no selected item leaves the button disabled.
        mStartConsulting.setEnabled(data.mViewDataWrapper.mSelectedItem != null);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 交给夜间免费医生弹框显示
     */
    @Override
    public void onDoctorDataLoad(ConsultConfigDTO consultConfig) {
        // Only the dialog requests free doctor data, so the dialog is expected to exist when this
        // runs.
        mFreeDoctorDialog.onDoctorDataLoad(consultConfig);
    }

    @Override
    public void showLoadView() {
        showProgressDialog("");
    }

    @Override
    public void dismissLoadView() {
        dismissDialog();
    }

    /**
     * Left empty; the presenter is created in initData and bound through setDepartmentView
     * instead.
     */
    @Override
    public void setPresenter(ChooseChargeDoctorContract.Presenter presenter) {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showToast(String msg) {
        DoctorOffLineToast.showToast(that, msg);
    }

    @Override
    public void reloadData() {
        // The title and the departments are both requested with the online consulting module code.
        QueryChargeDepartmentReq req = new QueryChargeDepartmentReq();
        req.titleParam = new QueryTitleParam();
        req.titleParam.moduleCode = MODULE_ONLINE_CONSULTING;
        req.departParam = new QueryConsultConfigParam();
        req.departParam.moduleCode = MODULE_ONLINE_CONSULTING;
        mPresenter.loadChargeDepartmentList(that, req);
    }

    /**
     * 机器人 / 医助：进入聊天页，本页与问诊各页一起关闭。
     */
    @Override
    public void jumpToRobotChatActivity(ChatParams params) {
        ActivityNavigator.pluginActivity2RobotActivity(this, params);
        // The page finishes before the broadcast, and the broadcast closes the other consult pages
        // that listen for ACTION_FINISH_MYSELF_FROM_CQ.
        finish();
        that.sendBroadcast(new Intent(ConsultingGuideActivity.ACTION_FINISH_MYSELF_FROM_CQ));
    }

    @Override
    public void jumpOldChatActivity(ChatParams params) {
        // Handled entirely by the questioner view model; this page neither finishes nor broadcasts
        // here.
        mChoiceQuestionerViewModel.submitData(params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released after the framework teardown.
        mPresenter.destroy();
    }
}
