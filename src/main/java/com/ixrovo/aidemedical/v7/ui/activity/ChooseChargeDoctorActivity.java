/*
 * Shows a list of doctors for a paid consultation and starts a chat with the one the user selects.
 * initData reads the "extra_json" intent extra into ChatParams and a ChatParamsParser, then wires
 * a presenter, a ChooseDoctorViewModel and a ChoiceQuestionerViewModel around this activity. The
 * view model starts the load, and results come back through the DoctorView callbacks, mainly
 * updateDoctorListView. That callback refills the list the adapter holds and keeps the result for
 * the start button. updateDoctorListView needs the recycler view and adapter that initContentView
 * creates.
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
import com.ixrovo.aidemedical.v7.entities.fee.data.ChargeDoctorListDataWrapper;
import com.ixrovo.aidemedical.v7.entities.fee.data.ViewDataWrapper;
import com.ixrovo.aidemedical.v7.presenter.fee.ChooseChargeDoctorContract;
import com.ixrovo.aidemedical.v7.presenter.fee.ChooseChargeDoctorPresenter;
import com.ixrovo.aidemedical.v7.ui.adapter.ChooseChargeDoctorAdapter;
import com.ixrovo.aidemedical.v7.ui.pop.DoctorOffLineToast;
import com.ixrovo.aidemedical.v7.ui.vmodel.ChatParamsParser;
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

public class ChooseChargeDoctorActivity extends BaseChargeActivity implements View.OnClickListener,
        ChooseChargeDoctorContract.DoctorView {

    private TextView mStartConsulting;

    private RecyclerView mRecyclerView;

    /**
     * The adapter is given this same list instance, so updateDoctorListView clears and refills it
     * in place rather than replacing it.
     */
    private List<BaseItemInfo> mDoctorList = new ArrayList<>();
    private ChooseChargeDoctorAdapter mAdapter;
    private ChooseChargeDoctorPresenter mPresenter;
    private ChooseDoctorViewModel mViewModel;
    /**
     * Holds the last non-empty result and stays null until one arrives. updateDoctorListView uses
     * the null to decide whether to show the network error page, and onClick passes it to
     * onStartConsulting.
     */
    private ChargeDoctorListDataWrapper mListDataWrapper;
    /**
     * Stays null when "extra_json" is absent or empty, and is passed to the view model as is.
     */
    private ChatParamsParser mChatParamsParser;
    private ChatParams mChatParams;
    private SceneParser mSceneParser;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fee_choose_doctor);
        initActionBar();
        initContentView();
    }

    @Override
    protected void setViewProperties() {
        mViewProperties = ACTIVITY_SUPPORT_NETWORK | ACTIVITY_SUPPORT_TITLE_BAR;
    }

    public void initActionBar() {
        setTitle("选择医生");
    }

    public void initContentView() {
        mRecyclerView = ViewUtil.findView(this, R.id.list_doctor_layout);
        mStartConsulting = ViewUtil.findView(this, R.id.button_start_consulting);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(that);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Adds a thin divider between rows using a fixed light grey and a dimension resource for
        // its thickness.
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mProxyActivity)
                .color(Color.parseColor("#F9F9F9"))
                .sizeResId(R.dimen.pm_spilt_line_3)
                .build());
        mAdapter = new ChooseChargeDoctorAdapter(that, mDoctorList);
        mRecyclerView.setAdapter(mAdapter);

        mStartConsulting.setOnClickListener(this);

        TextView titleBarLeftBtn = findViewById(R.id.cm_title_bar_left);
        // findViewById returns null when the current layout has no view with this id, so the
        // listener is only attached when the title bar button exists.
        if (titleBarLeftBtn != null) {
            titleBarLeftBtn.setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {
        String chatParamsStr = getIntent().getStringExtra("extra_json");
        mSceneParser = SceneParser.newInstance().parser(getIntent());
        if (!TextUtils.isEmpty(chatParamsStr)) {
            // These two fields are only set when the extra has text; otherwise both stay null.
            mChatParams = JsonUtil.json2Object(chatParamsStr, ChatParams.class);
            mChatParamsParser = ChatParamsParser.newInstance().parse(mChatParams);
        }

        mPresenter = new ChooseChargeDoctorPresenter();
        mPresenter.setDoctorView(this);
        // The view model receives the presenter, and the presenter reports back to this activity
        // through setDoctorView, so the presenter must be bound before the load starts.
        mViewModel = new ChooseDoctorViewModel(that, this, mPresenter);
        //直接跳转旧进线处理
        mChoiceQuestionerViewModel = new ChoiceQuestionerViewModel(that, this);
        mChoiceQuestionerViewModel.initData();
        startLoadData();
        // Logs a page-load event. Each scheme value falls back to an empty string when the scene
        // parser has no scheme business params.
        EventHelperUtils.onEventKV(
                mProxyActivity,
                "pajk_med_health_consult_onload",
                "da_source", mSceneParser.getSchemeBizParams() != null ? mSceneParser.getSchemeBizParams().da_source : "",
                "da_biz_type", mSceneParser.getSchemeBizParams() != null ? mSceneParser.getSchemeBizParams().da_biz_type : ""
        );
    }

    private void startLoadData() {
        mViewModel.startLoadData(mChatParamsParser);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_start_consulting:
                mViewModel.onStartConsulting(mChatParamsParser, mListDataWrapper, mSceneParser.getSchemeBizParams());
                break;
            case R.id.cm_title_bar_left:
                // Closes without the finish broadcast that jumpToRobotChatActivity sends, so the
                // guide screen stays open.
                finishWithoutSendFinishBroadcast();
                break;
            default:
                break;
        }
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
    public void dismissChargeDoctorListEmpty() {

    }

    @Override
    public void showChargeDoctorListEmpty() {

    }

    @Override
    public void jumpToRobotChatActivity(ChatParams params) {
        // Opens the chat first, then finishes this screen, then broadcasts the action that
        // ConsultingGuideActivity's receiver listens for so that screen closes too.
        mViewModel.jumpToChatActivity(params);
        finish();
        that.sendBroadcast(new Intent(ConsultingGuideActivity.ACTION_FINISH_MYSELF_FROM_CQ));
    }

    @Override
    public void jumpOldChatActivity(ChatParams params) {
        // Hands off to the other view model and leaves this screen open.
        mChoiceQuestionerViewModel.submitData(params);
    }

    @Override
    public void showToast(String text) {
        DoctorOffLineToast.showToast(that, text);
    }

    @Override
    public void reloadData() {
        startLoadData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void updateDoctorListView(ChargeDoctorListDataWrapper data) {
        // On an empty or null result, the network error page with a retry is shown only if nothing
        // has loaded before; an already shown list is left untouched.
        if (data == null || data.mViewData == null || data.mViewData.isEmpty()) {
            if (mListDataWrapper == null) {
                showNetWorkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewModel.startLoadData(mChatParamsParser);
                    }
                });
            }
            return;
        }
        mListDataWrapper = data;
        mDoctorList.clear();
        mDoctorList.addAll(data.mViewData);
        if (data.mViewDataWrapper != null) {
            int initSelectedPos = data.mViewDataWrapper.mInitSelectedPosition;
            // Scrolls to one row above the preselected item so it is not the top row. For example,
            // a selected position of 3 scrolls to 2, and 0 stays 0.
            if (initSelectedPos > 0) {
                initSelectedPos -= 1;
            }
            mRecyclerView.getLayoutManager().scrollToPosition(initSelectedPos);
        }
        // The start button is enabled only when the wrapper has a selected item.
        updateActionButtonStatus(data.mViewDataWrapper);
        mAdapter.notifyDataSetChanged();
    }

    private void updateActionButtonStatus(ViewDataWrapper vdWrapper) {
        // A null wrapper also disables the button.
        mStartConsulting.setEnabled(vdWrapper != null && vdWrapper.mSelectedItem != null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.destroy();
    }
}
