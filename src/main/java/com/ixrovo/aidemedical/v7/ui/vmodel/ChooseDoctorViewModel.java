/*
 * Builds the combined request that fills the doctor-choice list, and when a consultation starts it
 * turns the selected list item into a doctor query. It never calls the network itself: both
 * requests go to the presenter, and the results come back through the DoctorView. The context,
 * view and presenter are set once in the constructor and shared by every method.
 * jumpToChatActivity casts the context to Activity, so the context passed in must be an Activity
 * before that call is made.
 */
package com.ixrovo.aidemedical.v7.ui.vmodel;

import android.app.Activity;
import android.content.Context;

import com.ixrovo.aidemedical.v7.entities.fee.BaseItemInfo;
import com.ixrovo.aidemedical.v7.entities.fee.ConsultConfigDTO;
import com.ixrovo.aidemedical.v7.entities.fee.PageQueryConsultDoctorParam;
import com.ixrovo.aidemedical.v7.entities.fee.QueryChargeDoctorReq;
import com.ixrovo.aidemedical.v7.entities.fee.QueryConsultConfigParam;
import com.ixrovo.aidemedical.v7.entities.fee.QueryDoctorParam;
import com.ixrovo.aidemedical.v7.entities.fee.QueryTitleParam;
import com.ixrovo.aidemedical.v7.entities.fee.data.ChargeDoctorListDataWrapper;
import com.ixrovo.aidemedical.v7.entities.fee.data.SelectableConfigItemInfo;
import com.ixrovo.aidemedical.v7.navigator.ActivityNavigator;
import com.ixrovo.aidemedical.v7.presenter.fee.ChooseChargeDoctorContract;
import com.ixrovo.aidemedical.v7.presenter.fee.ChooseChargeDoctorPresenter;
import com.ixrovo.aidemedical.v7.utils.EventHelperUtils;
import com.ixrovo.consultation.connectionplug.params.ChatParams;

/**
 * 健康咨询场景下选医生（ChooseChargeDoctorActivity）：组装列表的三个查询，
 * 开始咨询时按选中的医生请求推荐结果，进入聊天页。
 */
public class ChooseDoctorViewModel {

    /**
     * 健康咨询的模块编码（列表说明、免费医生、收费医生都按它查询）
     */
    public static final String MODULE_HEALTH_CONSULTING = "health_consulting";
    /**
     * 收费医生每页条数：一页即整个列表
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Used for the presenter calls, the click event and navigation; it must be an Activity because
     * jumpToChatActivity casts it.
     */
    private Context mContext;
    private ChooseChargeDoctorContract.DoctorView mDoctorView;
    private ChooseChargeDoctorPresenter mPresenter;

    public ChooseDoctorViewModel(Context context, ChooseChargeDoctorContract.DoctorView doctorView,
                                 ChooseChargeDoctorPresenter presenter) {
        mContext = context;
        mDoctorView = doctorView;
        mPresenter = presenter;
    }

    /**
     * 加载免费医生、列表说明和第一页收费医生；结果经 DoctorView.updateDoctorListView 返回。
     * 三个查询只按模块编码，不需要 chatParamsParser（可为 null）。
     */
    public void startLoadData(ChatParamsParser chatParamsParser) {
        // The same module code goes into all three sub-queries. The charge query asks for page 1
        // with 20 rows, so this call requests at most the first 20 charge doctors. The parser
        // argument is not read here.
        QueryChargeDoctorReq req = new QueryChargeDoctorReq();
        req.freeDoctor = new QueryConsultConfigParam();
        req.freeDoctor.moduleCode = MODULE_HEALTH_CONSULTING;
        req.titleParam = new QueryTitleParam();
        req.titleParam.moduleCode = MODULE_HEALTH_CONSULTING;
        req.chargeDoctor = new PageQueryConsultDoctorParam();
        req.chargeDoctor.moduleCode = MODULE_HEALTH_CONSULTING;
        req.chargeDoctor.pageNo = 1;
        req.chargeDoctor.pageSize = PAGE_SIZE;
        mPresenter.loadChargeDoctorList(mContext, req);
    }

    /**
     * 选中医生（免费或收费）后开始咨询：请求 lancia.getRecommendDoctorInfo，
     * 医生下线则提示并刷新，在线则带着原问诊参数进入聊天页。
     *
     * @param chatParamsParser 选择就诊人页传来的问诊参数，没有时为 null
     * @param dataWrapper      已加载的列表，未加载时为 null
     */
    public void onStartConsulting(ChatParamsParser chatParamsParser, ChargeDoctorListDataWrapper dataWrapper,
                                  SceneParser.SchemeBizParams schemeBizParams) {
        // With no loaded list or no selected item the tap does nothing, so pressing start before
        // the list loads or before choosing a doctor is a silent no-op.
        if (dataWrapper == null || dataWrapper.mViewDataWrapper.mSelectedItem == null) {
            return;
        }
        BaseItemInfo selected = dataWrapper.mViewDataWrapper.mSelectedItem;
        // The selected item must be a SelectableConfigItemInfo whose consultConfig carries a
        // doctorInfo, because both are dereferenced without checks.
        ConsultConfigDTO config = ((SelectableConfigItemInfo) selected).consultConfig;
        QueryDoctorParam param = new QueryDoctorParam();
        param.configId = config.configId;
        param.doctorId = config.doctorInfo.doctorId;
        // The doctor id is logged as text. When no scheme params came in, empty strings stand in
        // for source and biz type.
        EventHelperUtils.onEventKV(mContext, "pajk_med_health_consult_start_click",
                "doctor_id", String.valueOf(param.doctorId),
                "da_source", schemeBizParams != null ? schemeBizParams.da_source : "",
                "da_biz_type", schemeBizParams != null ? schemeBizParams.da_biz_type : "");
        // With no parser an empty ChatParams from the builder is sent, so the presenter gets a
        // ChatParams object on this path.
        ChatParams chatParams = chatParamsParser != null ? chatParamsParser.getChatParams() : new ChatParams.Builder().build();
        // The scene is fixed to health consulting (7) here, whatever scene the parser carried.
        mPresenter.getRecommendDoctorInfoForDocPage(mContext, param, chatParams, SceneParser.SCENE_HEALTH_CONSULTING);
    }

    /**
     * 进入聊天页（机器人 / 医助），由 DoctorView.jumpToRobotChatActivity 调用
     */
    public void jumpToChatActivity(ChatParams chatParams) {
        // The cast needs the constructor's context to be an Activity.
        ActivityNavigator.pluginActivity2RobotActivity((Activity) mContext, chatParams);
    }
}
