/*
 * Shows the user's reports in a list and sends one chosen report to a doctor as an IM card. init()
 * asks the presenter for "USER_REPORT" data, and onGetReportsResponse fills the adapter with the
 * result. When a ReportItemChooseModel arrives on the EventBus, onEvent stores it in
 * currentClickItem and opens a confirm popup. Confirming asks the presenter for the consulting
 * context, and onGetConsultingContextResponse builds the card from currentClickItem and sends it
 * through the presenter. A successful send closes the screen. Doctor ids and the doctor name come
 * from the launching Intent.
 */
package com.ixrovo.aidemedical.v7.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrovo.aidemedical.v7.BaseActivity;
import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.common.CommonImCardImageUrl;
import com.ixrovo.aidemedical.v7.entities.ebmodel.ReportItemChooseModel;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChooseAndGetConsultingContext;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultFeatures;
import com.ixrovo.aidemedical.v7.listener.IBtnClickListener;
import com.ixrovo.aidemedical.v7.listener.NoDoubleClickListener;
import com.ixrovo.aidemedical.v7.model.DignosisInfoModel;
import com.ixrovo.aidemedical.v7.model.SendCommonImCardModel;
import com.ixrovo.aidemedical.v7.navigator.ActivityNavigator;
import com.ixrovo.aidemedical.v7.presenter.ReportListContract;
import com.ixrovo.aidemedical.v7.presenter.ReportListPresenter;
import com.ixrovo.aidemedical.v7.ui.adapter.ReportAdapter;
import com.ixrovo.aidemedical.v7.ui.pop.ConsultPopUtil;
import com.ixrovo.aidemedical.v7.utils.ConsultFeaturesFactory;
import com.ixrovo.aidemedical.v7.utils.DateUtil;
import com.ixrovo.aidemedical.v7.utils.EventHelperUtils;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.aidemedical.v7.utils.PackageUtil;
import com.ixrovo.aidemedical.v7.utils.ToastUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 用途：报告列表
 * 功能：查询报告，并将选中的报告以卡片形式发送给医生
 */
public class ReportListActivity extends BaseActivity implements ReportListContract.View {

    private LinearLayout mLlUpload;
    private TextView mTvUpload;
    private RecyclerView mLvReports;
    private TextView mTvBack;
    private TextView mTvTitle;

    /**
     * The getters below read these extras with literal strings equal to these key values, so
     * changing a key here does not change what they read.
     */
    public final static String INTENT_KEY_DOCTOR_ID = "DOCTOR_ID"; //医生userId
    public final static String INTENT_KEY_ENTRANCE_DOCTOR_ID = "ENTRANCE_DOCTOR_ID"; //入口医生userId
    public final static String INTENT_KEY_DOCTOR_NAME = "DOCTOR_NAME"; //医生name
    public final static String INTENT_KEY_CONSULT_ID = "CONSULT_ID"; //问诊id
    public final static String INTENT_KEY_USER_ID = "PERSON_ID"; //用户personId
    public final static int UPLOAD_REP_TYPE = 0x01;
    private ReportAdapter adapter;
    private ReportListContract.Presenter presenter;
    private static final String TAG = ReportListActivity.class.getSimpleName();
    /**
     * Set by onEvent before the confirm popup opens and read later by sendImReport. While it is
     * null, sendImReport logs an error and sends nothing.
     */
    ReportItemChooseModel currentClickItem;

    @Override
    protected void initData() {

    }


    @Override
    public void setViewProperties() {
        mViewProperties = BaseActivity.ACTIVITY_SUPPORT_BASE;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_report_list);
        // initWidget must run first because init() uses the views it looks up.
        initWidget();
        init();
    }

    private void initWidget() {
        // Registering here lets onEvent receive item choices; onDestroy undoes it.
        EventBus.getDefault().register(this);
        mLlUpload = (LinearLayout) findViewById(R.id.ll_add_new_diagnosis_form);
        mTvUpload = (TextView) findViewById(R.id.tv_add_new_diagnosis_form);
        mLvReports = (RecyclerView) findViewById(R.id.report_list);
        mTvBack = (TextView) findViewById(R.id.report_title_bar_left);
        mTvTitle = (TextView) findViewById(R.id.report_title_bar_title);
    }

    protected void init() {
        // The title is the "my report" string followed directly by the build version from
        // PackageUtil, with no separator.
        mTvTitle.setText(getString(R.string.my_report) + PackageUtil.getBuildVersion(that,mPluginPackage));
        adapter = new ReportAdapter(that);
        mLvReports.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mLvReports.setLayoutManager(layoutManager);
        // The presenter gets this activity as its view, so its results come back through the View
        // callbacks below.
        presenter = new ReportListPresenter(that, this);
        // Only the "USER_REPORT" type is requested here; the result arrives in
        // onGetReportsResponse.
        presenter.requestReportDatas(new ArrayList<>(Arrays.asList("USER_REPORT")));

        mLlUpload.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onViewClick(View v) {
                /*
                 **********事件描述：用事件打点统计点击“添加新报告”******************
                 */
                EventHelperUtils.onEvent(ReportListActivity.this.that, "pajk_report_asynch_add_click");
                // The three values are passed as read from this activity's Intent, so any of them
                // may be null.
                ActivityNavigator.navigate2UploadLocalReportActivity(ReportListActivity.this.that, getDoctorId(), getEntranceDoctorId(), getDoctorName());
            }
        });

        mTvBack.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setPresenter(ReportListContract.Presenter presenter) {
        // Replaces the presenter created in init(); later requests go to whichever presenter was
        // set last.
        this.presenter = presenter;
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
    public void showToast(String msg) {
        ToastUtil.show(that, msg);
    }

    @Override
    public void onGetReportsResponse(DignosisInfoModel model) {
        // Hands model.value to the adapter as the list's data.
        adapter.setReportDatas(model.value);
    }

    @Override
    public void onGetConsultingContextResponse(ChooseAndGetConsultingContext context) {
        sendImReport(context);
    }

    private void sendImReport(ChooseAndGetConsultingContext context) {
        if (currentClickItem == null) {
            Log.e(TAG, TAG + "------>sendImReport()--------->currentClickItem is null. pleaseCheck!!! ");
            return;
        }
        //报告类型：体检、自己上传、基因
        String reportType = currentClickItem.type;
        DignosisInfoModel.Api_HEALTHRECORD_CommonReport currentReport = currentClickItem.reprotDatas;
        if (currentReport == null || reportType == null)
            return;

        // These fields are the same for every report type.
        SendCommonImCardModel.Api_DOLPHIN_IMCard card = new SendCommonImCardModel.Api_DOLPHIN_IMCard();
        card.version = 1;
        card.imgUnion = "false";
        card.imageShape = "rect";
        card.platforms = getSendCardPlatforms();
        String user = getResources().getString(R.string.cary_person);
        // The title is the report's person name followed by the cary_person string resource.
        card.title = new StringBuilder(currentReport.personName).append(user).toString();
        if ("PHY".equals(reportType)) { //体检
            card.action = getPHYNativeAction(currentReport);
            String content = null;
            card.name = getResources().getString(R.string.medical_examination_report);
            // PHY and GENE cards use index 2 of the default image array; USER_REPORT uses index 1.
            card.images = Arrays.asList(CommonImCardImageUrl.getDefaultCommonImCardImage()[2]);
            // The content is the formatted report date, a newline, then the report name.
            content = getReportTime(currentReport, "PHY")+"\n"+currentReport.reportName;
            card.content = content;
            //action_doctor : 字段reportImgs 值为json数组"[\"code1\",\"code2\"]"
            card.actionDoctor = getActionDoctor("reports", "medical", currentReport.phyExamReport != null ? currentReport.phyExamReport.checkNO : null, currentReport.phyExamReport != null ? currentReport.phyExamReport.reportCodes : null);
        } else if ("USER_REPORT".equals(reportType)) { //自己上传
            card.name = getResources().getString(R.string.hand_report);
            card.description = getResources().getString(R.string.hand_up);
            card.images = Arrays.asList(CommonImCardImageUrl.getDefaultCommonImCardImage()[1]);
            //action_doctor : 字段reportImgs 值为上传图片url组成的json数组
            card.actionDoctor = getActionDoctor("reports", "manuallyUpload", currentReport.reportId, currentReport.reportIMGs);
            // For example, reportIMGs "a,b" gives obj2Json(a),obj2Json(b). The action wraps that
            // in brackets after content=.
            String actionImg = getActionImg(currentReport.reportIMGs);
            StringBuilder nativeActionString = new StringBuilder("pajk://consult_image_viewer?content=[").append(actionImg).append("]");
            card.action = nativeActionString.toString();
        } else if ("GENE".equals(reportType)) { // 基因
            card.name = getResources().getString(R.string.gene_report);
            card.images = Arrays.asList(CommonImCardImageUrl.getDefaultCommonImCardImage()[2]);
            String content = null;
            content = getReportTime(currentReport, "GENE")+"\n"+currentReport.reportName;
            card.content = content;
            String actionImg = getActionImg(currentReport.reportIMGs);
            StringBuilder nativeActionString = new StringBuilder("pajk://consult_image_viewer?content=[").append(actionImg).append("]");
            card.action = nativeActionString.toString();
            //action_doctor : 字段reportImgs 值为json数组"[\"imgsrc1\",\"imgsrc2\"]"
            card.actionDoctor = getActionDoctor("reports", "gene", currentReport.reportId, currentReport.reportIMGs);
        }

        // imCardMsgNew refers to the same object as imCardMsgOld, not a copy. The defaults are
        // type 9, the Intent's doctor id and the Intent's entrance doctor id.
        SendCommonImCardModel.Api_DOLPHIN_IMCardMsg imCardMsgOld = new SendCommonImCardModel.Api_DOLPHIN_IMCardMsg();
        imCardMsgOld.content = card;
        imCardMsgOld.type = 9;
        SendCommonImCardModel.Api_DOLPHIN_IMCardMsg imCardMsgNew = imCardMsgOld;
        imCardMsgNew.toId = String.valueOf(getDoctorId());
        imCardMsgNew.entranceDoctorId = getEntranceDoctorId();
        // A null context keeps the Intent defaults. The sync channel wins when it is not left
        // offline and has a nonzero doctorId; it sets type 5. Otherwise a matching async channel
        // sets type 9 and its own entrance doctor id.
        if (context != null) {
            //同步channel
            if (context.consultingInfo != null && !(context.consultingInfo.isLeaveOffLine()) && context.consultingInfo.doctorId != 0) {
                imCardMsgNew.toId = String.valueOf(context.consultingInfo.doctorId);
                imCardMsgNew.type = 5;

            }//异步channel
            else if (context.asyncConsultingInfo != null && !(context.asyncConsultingInfo.isLeaveOffLine()) && context.asyncConsultingInfo.doctorId != 0) {
                imCardMsgNew.toId = String.valueOf(context.asyncConsultingInfo.doctorId);
                imCardMsgNew.type = 9;
                imCardMsgNew.entranceDoctorId = String.valueOf(context.asyncConsultingInfo.entranceDoctorId);
            }
        }
        // The send result comes back in onSendReportResponse.
        presenter.sendReport(imCardMsgNew);
    }

    /**
     * Builds a new list on each call with the three target platforms in a fixed order.
     */
    private List<String> getSendCardPlatforms() {
        List<String> platforms = new ArrayList<String>();
        platforms.add("native");
        platforms.add("h5");
        platforms.add("doctor");
        return platforms;
    }

    /**
     * Reports of type PHY use checkDate and fall back to gmtCreate when checkDate is empty or
     * there is no phyExamReport. GENE uses gmtCreate only. The value is read as seconds and
     * multiplied by 1000 for DateUtil, so "1600000000" becomes 1600000000000 ms. A missing time,
     * or any other type, returns null.
     */
    private String getReportTime(DignosisInfoModel.Api_HEALTHRECORD_CommonReport currentReport, String type) {
        if ("PHY".equals(type)) {
            String time = null;
            if (currentReport.phyExamReport != null) {
                time = TextUtils.isEmpty(currentReport.phyExamReport.checkDate) ? currentReport.gmtCreate : currentReport.phyExamReport.checkDate;
            } else {
                time = currentReport.gmtCreate;
            }
            if (time == null) {
                return null;
            } else {
                return DateUtil.long2String(Long.parseLong(time) * 1000, "yyyy.MM.dd");
            }
        } else if ("GENE".equals(type)) {
            if (currentReport.gmtCreate == null) {
                return null;
            } else {
                return DateUtil.long2String(Long.parseLong(currentReport.gmtCreate) * 1000, "yyyy.MM.dd");
            }
        }
        return null;
    }

    /**
     * A null input returns null. Otherwise the string is split on commas, each piece goes through
     * JsonUtil.obj2Json, and the results are joined with commas. The input "," splits into zero
     * elements, so items stays empty and the method returns "".
     */
    private String getActionImg(String imgs) {
        if (imgs == null) {
            return null;
        } else {
            List<String> items = new ArrayList<String>();
            String[] datas = imgs.split(",");
            if (datas.length > 0) {
                items = Arrays.asList(datas);
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < items.size(); i++) {
                if (i != items.size() - 1) {
                    sb.append(JsonUtil.obj2Json(items.get(i))).append(",");
                } else {
                    sb.append(JsonUtil.obj2Json(items.get(i)));
                }
            }
            return sb.toString();
        }
    }

    /**
     * Appends orderId (the check number), source=IM, gid=1 and pid=1 to the URL stored under the
     * "ImCardReportURL" config key. The result is wrapped by the scheme service. Any exception,
     * including a missing phyExamReport, returns null and leaves the card's action null.
     */
    private String getPHYNativeAction(DignosisInfoModel.Api_HEALTHRECORD_CommonReport currentReport) {
        try {
            String url = ConnPlug.get().getGlobalConfigService().getConfigContentByKey("ImCardReportURL");
            StringBuilder actionString = new StringBuilder(url).append("?orderId=")
                    .append(currentReport.phyExamReport.checkNO)
                    .append("&source=IM&")
                    .append("gid=1&pid=1");
            return ConnPlug.get().getSchemeService().buildH5Scheme(actionString.toString());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds the JSON the doctor side gets, with cardType, reportType, reportId and reportImgs. A
     * null or empty orderNoList gives an empty list. Android's JSONObject.put drops the key when
     * the value is null, so a null id leaves out reportId.
     */
    private String getActionDoctor(String node, String type, String id, String orderNoList) {
        JSONObject object = new JSONObject();
        List<String> items = new ArrayList<String>();
        if (orderNoList != null && !TextUtils.isEmpty(orderNoList))
            items = Arrays.asList(orderNoList.split(","));
        try {
            object.put("cardType", node);
            object.put("reportType", type);
            object.put("reportId", id);
            // The split list is stored as whatever JsonUtil.obj2Json returns for it, not as a
            // JSONArray.
            object.put("reportImgs", JsonUtil.obj2Json(items));
        } catch (Exception e) {
            // A put failure is only printed, so the returned JSON may be missing later keys.
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public void onSendReportResponse(SendCommonImCardModel.Api_BoolResp resp) {
        // Only a true value closes the screen. On false the list stays open and currentClickItem
        // is kept.
        if (resp.value) {
            finish();
        }
    }

    /**
     * EventBus calls this by method name and parameter type. The format string has no arguments,
     * so the hint text is used as is.
     */
    public void onEvent(ReportItemChooseModel item) {
        this.currentClickItem = item;
        ConsultPopUtil.showCustomViewPop(that, "", String.format(getString(R.string.hint_send_report_to_doctor)),
                getString(R.string.affirm),
                getString(R.string.cancel),
                goToUnfinishedClassClickListener);
    }


    /**
     * Cancel only records the click and leaves currentClickItem as it was.
     */
    private IBtnClickListener goToUnfinishedClassClickListener = new IBtnClickListener() {
        @Override
        public void doNagitiveClick() {/*点击取消*/

            /*
             **********事件描述：用事件打点统计点击“报告详情-取消”******************
             */
            EventHelperUtils.onEvent(that, "pajk_report_asynch_cancel_click");



        }

        @Override
        public void doPositiveClick() {/*点击确定*/

            /*
             **********事件描述：用事件打点统计点击“报告详情-确定”******************
             */
            EventHelperUtils.onEvent(that, "pajk_report_asynch_assure_click");
            //通过EntranceDoctorId（为空时用DoctorId）查询上下文
            presenter.getConsultingContext(!TextUtils.isEmpty(getEntranceDoctorId()) ? getEntranceDoctorId() : getDoctorId(), getExtraConsultFeatures());
        }
    };

    /**
     * Null when the activity has no Intent or the extra is absent. The same holds for the two
     * getters below.
     */
    private String getEntranceDoctorId() {
        Intent intent = getIntent();
        if (intent != null) {
            return intent.getStringExtra("ENTRANCE_DOCTOR_ID");
        } else {
            return null;
        }
    }

    private String getDoctorId() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        } else {
            return intent.getStringExtra("DOCTOR_ID");
        }
    }

    private String getDoctorName() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        } else {
            return intent.getStringExtra("DOCTOR_NAME");
        }
    }

    private ConsultFeatures getExtraConsultFeatures() {
        // Built by the factory with argument 0 and sent along with the consulting-context query.
        return ConsultFeaturesFactory.getInstance().createConsultFeatures(0);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initWidget, so the bus stops delivering to this activity
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

}
