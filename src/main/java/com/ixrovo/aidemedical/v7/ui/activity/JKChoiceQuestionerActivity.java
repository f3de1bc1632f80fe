/*
 * Lets the user pick which saved person a consultation is for and check a contact phone number. It
 * then either hands that person back to the caller or starts the consultation flow with them. The
 * person list comes from the presenter's loadConsultUserById. Presenter replies arrive in
 * onResponse, which picks a parser by request code, and that parser calls back into one of the
 * callback fields. A row tap copies a person into the id, name, gender and ageMonth fields, which
 * the commit listener checks and passes to submitData. submitData fills chiefComplaintParam and
 * userInfo, then either jumps to a charge-selection screen or asks for a consultant or doctor, and
 * the callbacks chain further requests from there.
 */
package com.ixrovo.aidemedical.v7.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.BaseActivity;
import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.ResponseEvent;
import com.ixrovo.aidemedical.v7.entities.consulting.ChooseConsultantReq;
import com.ixrovo.aidemedical.v7.entities.consulting.ConsultantInfo;
import com.ixrovo.aidemedical.v7.entities.inquiry.CheckUserBalanceResult;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChiefComplaintExtendParam;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChiefComplaintParam;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChooseDoctorQuery;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultFeatures;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultUserInfo;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultUserInfoList;
import com.ixrovo.aidemedical.v7.entities.inquiry.DoctorInfo;
import com.ixrovo.aidemedical.v7.entities.inquiry.LocationInfo;
import com.ixrovo.aidemedical.v7.entities.inquiry.ServiceCheck;
import com.ixrovo.aidemedical.v7.entities.inquiry.constants.PollingQuery;
import com.ixrovo.aidemedical.v7.entities.inquiry.constants.SourceFromMask;
import com.ixrovo.aidemedical.v7.entities.inquiry.constants.UserTagMask;
import com.ixrovo.aidemedical.v7.listener.IBtnClickListener;
import com.ixrovo.aidemedical.v7.listener.NoDoubleClickItemListener;
import com.ixrovo.aidemedical.v7.listener.NoDoubleClickListener;
import com.ixrovo.aidemedical.v7.model.resp.CheckConsultServiceParse;
import com.ixrovo.aidemedical.v7.model.resp.ChooseAndGetConsultContexParse;
import com.ixrovo.aidemedical.v7.model.resp.ChooseConsultantParse;
import com.ixrovo.aidemedical.v7.model.resp.GetDoctorInfoParse;
import com.ixrovo.aidemedical.v7.model.resp.IResponseParser;
import com.ixrovo.aidemedical.v7.model.resp.LoadConsultUserByIdParse;
import com.ixrovo.aidemedical.v7.model.resp.ServeCheckParse;
import com.ixrovo.aidemedical.v7.navigator.ActivityNavigator;
import com.ixrovo.aidemedical.v7.presenter.ChoiceQuestionerContract;
import com.ixrovo.aidemedical.v7.presenter.ChoiceQuestionerPresenter;
import com.ixrovo.aidemedical.v7.ui.pop.ConsultPopUtil;
import com.ixrovo.aidemedical.v7.ui.pop.EmptyAgeDialog;
import com.ixrovo.aidemedical.v7.ui.vmodel.SceneParser;
import com.ixrovo.aidemedical.v7.utils.EventHelperUtils;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.aidemedical.v7.utils.Logger;
import com.ixrovo.aidemedical.v7.utils.PluginActivityUtil;
import com.ixrovo.aidemedical.v7.utils.SchemeUtil;
import com.ixrovo.aidemedical.v7.utils.TextRegularUtil;
import com.ixrovo.aidemedical.v7.utils.ToastUtil;
import com.ixrovo.consultation.connectionplug.Action;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.UrlScheme;
import com.ixrovo.consultation.connectionplug.callback.JsonCallback;
import com.ixrovo.consultation.connectionplug.params.ChargeType;
import com.ixrovo.consultation.connectionplug.params.ChatParams;
import com.ryg.dynamicload.internal.DLIntent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <P/>
 * 选择提问者界面
 * <p/>
 */
public class JKChoiceQuestionerActivity extends BaseActivity implements ChoiceQuestionerContract.View, View.OnClickListener {

    /**
     * Log tag used by onResponse, updateLocation and the robot-chat launch.
     */
    private static String TAG = JKChoiceQuestionerActivity.class.getSimpleName();

    /** 是否是旧插件 */
    public static final boolean IS_OLD_PLUGIN = false;
    /**
     * Commit control used only in health or online-consulting scenes; updateCommitButtonStatus
     * shows it and hides commitBtn there, and both share commitListener.
     */
    private TextView mCommitButtonNew;
    private ListView questionerListView;
    private Button commitBtn;
    private Button newBtn;
    /**
     * Parsed from the "service_type" extra, with 0 when it is absent; it is passed on to the
     * add-questioner screen, to default ConsultFeatures and to ChatParams.
     */
    private int serviceType;
    private EditText phoneEt;
    /**
     * Trimmed text of the phone field, kept current by the header's TextWatcher; null or empty
     * means no phone was entered, which the commit checks allow.
     */
    private String phoneNumber;
    /**
     * The id, name, gender and ageMonth fields hold the currently selected person; refreshView
     * sets them from a row, and the empty-list branch of initConsultUserInfoData resets them.
     */
    private String name;
    private long id;
    private int gender;

    /**
     * Age in months of the selected person; 0 makes the commit listener stop and open
     * EmptyAgeDialog instead of submitting.
     */
    private int ageMonth;
    private QuestionersAdapter questionersAdapter;
    /** 提问者MatchPosition */
    private long mMatchPosition;
    /**
     * Set once the first loaded row whose personId equals mMatchPosition is found; because it
     * stays true, a later reload does not move the preselection again.
     */
    private boolean isMatch = false;
    /**
     * The row the selection fields were last set from, on load or by a tap (refreshView).
     */
    private int selectedIndex = 0;
    /**
     * Doctor id stored by the saveDoctorId callback; until then it keeps the default 0. The
     * serve-check callbacks, the unfinished-consultation popup and the scene jump all read this
     * field.
     */
    private long doctorId;
    /**
     * Doctor of an existing consultation, saved by a callback; builderChatParams derives the
     * charge type from it.
     */
    private DoctorInfo existingDoctorInfo;
    private SceneParser mSceneParser;
    private ChoiceQuestionerContract.Presenter mPresenter;
    private ChooseDoctorQuery query;
    private ConsultFeatures consultFeatures;
    private ChiefComplaintParam chiefComplaintParam;
    private ChiefComplaintExtendParam extendParam;
    private ConsultFeatures checkServiceFeatures;
    private ServiceCheck serviceCheck;
    public View sv_view;
    private Map<String, Object> consultingContext;
    /**
     * Broadcast action that makes every live instance of this screen finish;
     * setLastActivitySelfFinished sends it.
     */
    public static final String ACTION_FINISH_MYSELF_FROM_CQ = "com.pingan.consultation.InquiryMessageActivity";
    /**
     * Finishes this screen when the ACTION_FINISH_MYSELF_FROM_CQ broadcast arrives; other actions
     * are ignored.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_FINISH_MYSELF_FROM_CQ.equals(action)) {
                //关闭自己
                finish();
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the application context, so onDestroy must unregister it there too.
        getApplicationContext().registerReceiver(mBroadcastReceiver, new IntentFilter(ACTION_FINISH_MYSELF_FROM_CQ));
        // Starts an asynchronous location request whose reply is only logged.
        updateLocation();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventHelperUtils.onResume(that, "pajk_med_choose_visit_person_onload");
    }


    private void startOldPluginChoiceQuestioner() {
        Intent intent = this.getIntent();
        if (null != intent) {
            String queryStr = intent.getStringExtra("key_choose_doctor_query");
            query = JsonUtil.json2Object(queryStr, ChooseDoctorQuery.class);
            chiefComplaintParam = JsonUtil.json2Object(intent.getStringExtra("chief_complaint_param"), ChiefComplaintParam.class);
            extendParam = JsonUtil.json2Object(intent.getStringExtra("chief_complaint_extend_param"), ChiefComplaintExtendParam.class);

            serviceType = getParamsFromIntent("service_type", intent);

            String consultFeatureStr = intent.getStringExtra("key_consult_feature");
            consultFeatures = JsonUtil.json2Object(consultFeatureStr, ConsultFeatures.class);
            if (chiefComplaintParam != null && chiefComplaintParam.patientUserId > 0) {
                mMatchPosition = chiefComplaintParam.patientUserId;
            } else {
                mMatchPosition = ConnPlug.get().getUserProfileService().getUserId();
            }
        }
        JSONObject jsonObject = new JSONObject();
        String queryStr = intent.getStringExtra("key_choose_doctor_query");
        try {
            queryStr = TextUtils.isEmpty(queryStr) ? "" : queryStr;
            jsonObject.put("key_choose_doctor_query", queryStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String chiefComplaintParamStr = intent.getStringExtra("chief_complaint_param");
        try {
            chiefComplaintParamStr = TextUtils.isEmpty(chiefComplaintParamStr) ? "" : chiefComplaintParamStr;
            jsonObject.put("chief_complaint_param", chiefComplaintParamStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String chiefComplaintExtendParamStr = intent.getStringExtra("chief_complaint_extend_param");
        try {
            chiefComplaintExtendParamStr = TextUtils.isEmpty(chiefComplaintExtendParamStr) ? "" : chiefComplaintExtendParamStr;
            jsonObject.put("chief_complaint_extend_param", chiefComplaintExtendParamStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String serviceTypeStr = intent.getStringExtra("service_type");
        try {
            serviceTypeStr = TextUtils.isEmpty(serviceTypeStr) ? "0" : serviceTypeStr;
            jsonObject.put("service_type", serviceTypeStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String consultFeatureStr = intent.getStringExtra("key_consult_feature");
        try {
            consultFeatureStr = TextUtils.isEmpty(consultFeatureStr) ? "" : consultFeatureStr;
            jsonObject.put("key_consult_feature", consultFeatureStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = "content=" + jsonObject.toString();
        UrlScheme urlScheme = UrlScheme.create(that, "pajk://consult_choice_questioner_old_jump?" + content);
        ConnPlug.get().processScheme(urlScheme);
        this.finish();
    }

    /**
     * 获取位置信息
     */
    private void updateLocation() {
        // The action runs on the io scheduler and its result is delivered on the main thread; the
        // reply is only logged, and errors are printed without being shown to the user.
        ConnPlug.get().getCommonActionService().handAction(new Action.Builder("get_location")
                .putObject("context", this)
                .build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject response) throws Exception {
                        Log.e(TAG, "on_chat_create----->>>" +response);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        e.printStackTrace();
                    }
                });
    }


    @Override
    protected void setViewProperties() {
        // This screen asks BaseActivity for network support and a title bar.
        mViewProperties = ACTIVITY_SUPPORT_NETWORK | ACTIVITY_SUPPORT_TITLE_BAR;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Builds the list: the phone header and the add-person footer go in before the adapter is
        // set. The header moves every data row down by one list position.
        setContentView(R.layout.ac_choice_questioner_content);
        setTitle(R.string.choice_questioner_title);
        TextView cancelBtn = (TextView) findViewById(R.id.cm_title_bar_left);
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(this);
        }
        sv_view = findViewById(R.id.sv_view);

        commitBtn = (Button) findViewById(R.id.cq_commit);
        questionerListView = (ListView) findViewById(R.id.cq_questioner_list);

        questionerListView.setOnItemClickListener(onItemClickListener);
        commitBtn.setOnClickListener(commitListener);
        // The original commit button starts gray and not clickable, and initConsultUserInfoData
        // enables it only once a non-null list arrives.
        commitBtn.setClickable(false);
        commitBtn.setBackgroundResource(R.drawable.inquiry_gray_bg);

        mCommitButtonNew = (TextView) findViewById(R.id.quick_button_bottom_new);
        // Starts disabled; updateCommitButtonStatus(true) enables it after the list loads in
        // health or online-consulting scenes.
        mCommitButtonNew.setEnabled(false);
        mCommitButtonNew.setOnClickListener(commitListener);

        initHeaderView(getDefaultNumber());
        initAddQuestionerView();
        // The adapter is given mList itself, so clearing and refilling mList changes what the
        // adapter shows after notifyDataSetChanged.
        questionersAdapter = new QuestionersAdapter(mList, this);
        questionerListView.setAdapter(questionersAdapter);
        questionersAdapter.notifyDataSetChanged();
        // Keeps the keyboard closed when the screen opens, even though the phone field is in the
        // header.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }


    /**
     * 初始化headView
     *
     * @param defaultPhoneNumType 默认手机号
     */
    private void initHeaderView(String defaultPhoneNumType) {
        // Inflates the phone-entry header and pre-fills it with the profile phone when there is
        // one.
        View headerView = getLayoutInflater().inflate(R.layout.ac_questioner_phone, null);
        phoneEt = (EditText) headerView.findViewById(R.id.cq_choice_phone);
        // The watcher is attached before setText, so the pre-filled number also passes through
        // afterTextChanged and becomes phoneNumber without any user edit.
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                phoneNumber = s.toString().trim();
            }
        });
        if (!TextUtils.isEmpty(defaultPhoneNumType)) {
            phoneEt.setText(defaultPhoneNumType);
        }
        questionerListView.addHeaderView(headerView);
    }

    /**
     * 初始化新建提问者按钮
     */
    private void initAddQuestionerView() {
        // Footer row whose button opens the add-person screen through onClick.
        View footerview = getLayoutInflater().inflate(R.layout.ac_questioner_new, null);
        newBtn = (Button) footerview.findViewById(R.id.add_new_questioner);
        newBtn.setOnClickListener(this);
        questionerListView.addFooterView(footerview);
    }

    @Override
    protected void initData() {
        // Order matters: initIntentData sets mSceneParser, which updateCommitButtonStatus reads,
        // and the progress dialog stays up until onResponse dismisses it when the user list reply
        // arrives.
        mPresenter = new ChoiceQuestionerPresenter(that, this);
        initIntentData();
        updateCommitButtonStatus(false);
        showProgressDialog("");
        mPresenter.loadConsultUserById();
    }

    private void updateCommitButtonStatus(boolean enabled) {
        // Health or online-consulting scenes use mCommitButtonNew and hide commitBtn; when the
        // scene only picks a patient, its label is changed as well. In other scenes only
        // visibility changes, and initConsultUserInfoData sets commitBtn's enabled look directly.
        if (mSceneParser.isHealthOrOnLineConsulting()) {
            commitBtn.setVisibility(View.GONE);
            mCommitButtonNew.setVisibility(View.VISIBLE);
            mCommitButtonNew.setEnabled(enabled);
            if (mSceneParser.isJustChoosePatient()) {
                mCommitButtonNew.setText("确认");
            }
        } else {
            commitBtn.setVisibility(View.VISIBLE);
            mCommitButtonNew.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the request data from the launching intent: the doctor query, the chief complaint
     * params and the consult features as JSON, plus the service type and the scene.
     */
    private void initIntentData() {
        Intent intent = this.getIntent();
        if (null != intent) {
            String queryStr = intent.getStringExtra("key_choose_doctor_query");
            query = JsonUtil.json2Object(queryStr, ChooseDoctorQuery.class);
            chiefComplaintParam = JsonUtil.json2Object(intent.getStringExtra("chief_complaint_param"), ChiefComplaintParam.class);
            extendParam = JsonUtil.json2Object(intent.getStringExtra("chief_complaint_extend_param"), ChiefComplaintExtendParam.class);

            String serviceTypeStr = intent.getStringExtra("service_type");
            // A missing "service_type" extra becomes 0.
            serviceType = Integer.valueOf(serviceTypeStr == null ? "0" : serviceTypeStr);

            String consultFeatureStr = intent.getStringExtra("key_consult_feature");
            consultFeatures = JsonUtil.json2Object(consultFeatureStr, ConsultFeatures.class);
            mSceneParser = SceneParser.newInstance().parser(getIntent());
            // The person to preselect is the patient already named in chiefComplaintParam if its
            // id is positive, and otherwise the logged-in user's own id.
            if (chiefComplaintParam != null && chiefComplaintParam.patientUserId > 0) {
                mMatchPosition = chiefComplaintParam.patientUserId;
            } else {
                mMatchPosition = ConnPlug.get().getUserProfileService().getUserId();
            }
        }
        // Analytics events tagged with the scheme's source and business type when scheme params
        // exist.
        if (mSceneParser.getSchemeBizParams() !=null){
            EventHelperUtils.onEventKV(mProxyActivity, "pajk_med_choose_visit_person_onload", "da_source", mSceneParser.getSchemeBizParams().da_source, "da_biz_type", mSceneParser.getSchemeBizParams().da_biz_type);
        }
        if (mSceneParser.isJustChoosePatient()) {
            EventHelperUtils.onEventKV(that, "pajk_doctor_guide_patient_confirm_onload", "da_source",
                    mSceneParser.getSchemeBizParams() != null ? mSceneParser.getSchemeBizParams().da_source : "",
                    "da_biz_type", mSceneParser.getSchemeBizParams() != null ? mSceneParser.getSchemeBizParams().da_biz_type : "");
        }
    }

    /**
     * Profile phone used to pre-fill the header field.
     */
    private String getDefaultNumber() {
        String phone = ConnPlug.get().getUserProfileService().getPhone();
        return phone;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled: a result carrying "result_patient_info" is passed back to
        // this screen's caller, and the screen finishes either way. Other result codes keep it
        // open.
        if (resultCode == Activity.RESULT_OK) {
            if (data.hasExtra("result_patient_info")) {
                that.setResult(Activity.RESULT_OK, data);
            }
            that.finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 提问者列表数据
     */
    private List<ConsultUserInfo> mList = new ArrayList<ConsultUserInfo>();

    /**
     * Renders each ConsultUserInfo as name, gender text, age text and a check mark. Only the row
     * at its own selectedIndex shows the mark.
     */
    public class QuestionersAdapter extends BaseAdapter {

        /**
         * Caches the row's views in the view tag so recycled rows skip findViewById.
         */
        public class ViewHolder {
            TextView nameTv;
            TextView genderTv;
            TextView ageTv;
            ImageView selectedIv;
        }

        private LayoutInflater inflater;
        private List<ConsultUserInfo> consultUserInfos = new ArrayList<ConsultUserInfo>();
        /**
         * Separate from the activity's selectedIndex; both are set together in
         * initConsultUserInfoData and onItemClickListener.
         */
        private int selectedIndex;

        /**
         * The inflater is only created for a non-null context, and getView depends on it.
         */
        public QuestionersAdapter(List<ConsultUserInfo> consultUserInfos, Context context) {
            if (context != null) {
                this.inflater = LayoutInflater.from(context);
            }
            this.consultUserInfos = consultUserInfos;
        }

        /**
         * 设置选中的提问者
         *
         * @param selected 新选中的项
         */
        public void setSelected(int selected) {
            // Redraws the rows so the check mark moves to the new index; an index outside the list
            // leaves no row marked.
            selectedIndex = selected;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return null == consultUserInfos ? 0 : consultUserInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled view without a ViewHolder tag is treated like no view, and a new row is
            // inflated.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.ac_question_item, null);
                holder.selectedIv = (ImageView) convertView.findViewById(R.id.check_questioner);
                holder.nameTv = (TextView) convertView.findViewById(R.id.questioner_name);
                holder.genderTv = (TextView) convertView.findViewById(R.id.questioner_gender);
                holder.ageTv = (TextView) convertView.findViewById(R.id.questioner_age);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Rows past the end of the list keep whatever the recycled view showed.
            if (null != consultUserInfos && consultUserInfos.size() > position) {
                ConsultUserInfo userInfo = consultUserInfos.get(position);
                holder.nameTv.setText(userInfo.nickName);
                // Gender 0 shows the choice_questioner_male string and 1 the female string; any
                // other value, such as the 2 set for an empty list, shows nothing.
                if (userInfo.gender == 0) {
                    holder.genderTv.setText(R.string.choice_questioner_male);
                } else if (userInfo.gender == 1) {
                    holder.genderTv.setText(R.string.choice_questioner_female);
                } else {
                    holder.genderTv.setText("");
                }
                // Whole years are shown when at least one year has passed, otherwise months. For
                // example, 30 months gives 30 / 12 = 2 and shows "2" with the year suffix, 8
                // months gives 0 years and shows "8" with the month suffix, and 0 or less shows
                // nothing.
                int totalMonth = userInfo.monthBirthday;
                if (totalMonth > 0) {
                    int year = totalMonth / 12;
                    holder.ageTv.setText(year >= 1 ? year + "岁" : totalMonth + "个月");
                } else {
                    holder.ageTv.setText("");
                }
                holder.selectedIv.setSelected(false);
                // Only the row at the adapter's selectedIndex is marked.
                if (selectedIndex == position) {
                    holder.selectedIv.setSelected(true);
                } else {
                    holder.selectedIv.setSelected(false);
                }
            }
            return convertView;
        }

    }

    /**
     * Fills the list from the loaded users, picks the row to preselect, copies it into the
     * selection fields, and enables commit. A null list clears the selection and disables commit.
     */
    private void initConsultUserInfoData(List<ConsultUserInfo> consultUserInfoList) {
        mList.clear();
        if (consultUserInfoList != null) {
            mList.addAll(consultUserInfoList);
            questionersAdapter.notifyDataSetChanged();
            // Scans for the first row whose personId equals mMatchPosition. For example,
            // mMatchPosition 42 with personIds [7, 42, 9] selects index 1; with no match,
            // selectedIndex keeps its earlier value, which starts at 0.
            for (int i = 0; i < consultUserInfoList.size(); i++) {
                if (!isMatch && mMatchPosition == consultUserInfoList.get(i).personId) {
                    isMatch = true;
                    selectedIndex = i;
                }
            }
            // The size check stops an empty list or a stale index from reaching refreshView or the
            // adapter.
            if (mList.size() > selectedIndex) {
                questionersAdapter.setSelected(selectedIndex);
                refreshView(selectedIndex);
            }
            if (mSceneParser.isHealthOrOnLineConsulting()) {
                updateCommitButtonStatus(true);
            } else {
                commitBtn.setClickable(true);
                commitBtn.setBackgroundResource(R.drawable.inquiry_next_bg);
            }
        } else {
            // No list: the fields are reset so ageMonth 0 would route a commit to the empty-age
            // dialog.
            id = 0;
            ageMonth = 0;
            gender = 2;
            name = "";
            if (mSceneParser.isHealthOrOnLineConsulting()) {
                updateCommitButtonStatus(false);
            } else {
                commitBtn.setClickable(false);
                commitBtn.setBackgroundResource(R.drawable.inquiry_gray_bg);
            }
        }
    }

    /**
     * 更新提问者状态
     *
     * @param id         当前选中提问者Id
     * @param name       当前选中提问者姓名
     * @param gender     当前选中提问者性别
     * @param ageByMonth 当前选中提问者月龄
     * @return 返回当前选中提问者状态<br />
     * 1：Id无效（新建）<br />
     * 0：与列表中选中的提问者一致<br />
     * 2：其他情况
     */
    public int updateFlag(long id, String name, int gender, int ageByMonth) {
        // For example, a new person with id 0 gives 1. For a positive id, the result is 0 or 2
        // depending on ConsultUserInfo.equals against the row at selectedIndex.
        if (id < 1) {
            return 1;
        }
        // A fresh ConsultUserInfo holds the four values being checked, for the equals comparison
        // below.
        ConsultUserInfo ci = new ConsultUserInfo();
        ci.personId = id;
        ci.nickName = name;
        ci.gender = gender;
        ci.monthBirthday = ageByMonth;
        // This compares with the row the selection fields came from (selectedIndex). It is
        // reached only when id is at least 1, so an empty list is never indexed from the branch
        // above.
        if (ci.equals(mList.get(selectedIndex))) {
            return 0;
        } else {
            return 2;
        }
    }

    /**
     * 刷新控制区数据
     *
     * @param position 当前选中的提问者position
     */
    private void refreshView(int position) {
        // Ignores indexes outside mList, such as -1 from a header tap, so the selection fields
        // keep their previous values.
        if (position >= mList.size() || position < 0) {
            return;
        }
        ConsultUserInfo userinfo = mList.get(position);
        /**当前选中的提问者Id */
        this.id = userinfo.personId;
        /** 当前选中的提问者姓名 */
        this.name = userinfo.nickName;
        /** 当前选中的提问者性别 */
        this.gender = userinfo.gender;
        /** 当前选中的提问者月龄 */
        this.ageMonth = userinfo.monthBirthday;
        // Keeps the activity's index in step with the adapter's, since updateFlag compares against
        // this row.
        this.selectedIndex = position;

    }

    /**
     * 隐藏输入键盘
     */
    private void hideInputMethod() {
        // Hides the keyboard only when a view has focus and the input service exists; otherwise it
        // does nothing.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        IBinder token = null;
        if (this.getCurrentFocus() != null) {
            token = this.getCurrentFocus().getWindowToken();
        }
        if (imm != null && token != null) {
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onBackPressed() {
        // Logs the same return event as the title-bar back button before the normal back handling.
        ConnPlug.get().getSdoAnalyzeService().onEvent(that, "pajk_index_choose_return");
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Handles the footer's add button and the title bar's left button by view id.
        switch (v.getId()) {
            case R.id.add_new_questioner:
                ConnPlug.get().getSdoAnalyzeService().onEvent(that, "pajk_cons_new_add_patient_pg_click");
                addQuestioner();
                break;
            case R.id.cm_title_bar_left:
                ConnPlug.get().getSdoAnalyzeService().onEvent(that, "pajk_index_choose_return");
                finish();
                break;
            case R.id.cq_choice_phone:
                ConnPlug.get().getSdoAnalyzeService().onEvent(that, "pajk_index_user_mobile_input");
                break;
        }
    }

    /**
     * Opens the add-person screen with the same request data this screen received plus the typed
     * phone number and scene flags; its result comes back to onActivityResult.
     */
    private void addQuestioner() {
        hideInputMethod();
        DLIntent intent = new DLIntent(getPackageName(), JKQuestionerActivity.class);
        intent.putExtra("key_choose_doctor_query", JsonUtil.obj2Json(query));
        intent.putExtra("service_type", serviceType);
        intent.putExtra("key_consult_feature", JsonUtil.obj2Json(consultFeatures));
        intent.putExtra("chief_complaint_param", JsonUtil.obj2Json(chiefComplaintParam));
        intent.putExtra("phone_number", phoneNumber);
        intent.putExtra("scene", mSceneParser.getSceneStr());
        if (mSceneParser.getSchemeBizParamsJson() != null) {
            intent.putExtra("ext_scheme_data", mSceneParser.getSchemeBizParamsJson());
        }
        if (mSceneParser.isJustChoosePatient()) {
            intent.putExtra("action_just_choose_patient", true);
        }
        if (mSceneParser.isUploadPatient()) {
            intent.putExtra("upload_patient_info", true);
        }
        // The result comes back to onActivityResult, which does not check this request code.
        startPluginActivityForResult(intent, 0);
    }

    /**
     * Copies the chosen person into the userInfo field and into chiefComplaintParam, creating
     * chiefComplaintParam and extendParam if absent. Both, with extendParam, are sent later by
     * requestServeConsult and builderChatParams.
     */
    private void prepare(ConsultUserInfo userInfo) {
        this.userInfo = new ConsultUserInfo();
        this.userInfo.personId = userInfo.personId;
        this.userInfo.gender = userInfo.gender;
        this.userInfo.monthBirthday = userInfo.monthBirthday;
        this.userInfo.nickName = userInfo.nickName;
        this.userInfo.flag = userInfo.flag;
        this.userInfo.phone = userInfo.phone;

        if (chiefComplaintParam == null) {
            chiefComplaintParam = new ChiefComplaintParam();
        }
        chiefComplaintParam.patientUserId = this.userInfo.personId;
        chiefComplaintParam.patientName = this.userInfo.nickName;
        chiefComplaintParam.gender = this.userInfo.gender;
        String phone = this.userInfo.phone;
        // The phone is copied only when it passes both checks; otherwise chiefComplaintParam keeps
        // any phoneNo it already had.
        if (TextRegularUtil.isPhoneNumber(phone) && TextRegularUtil.isMobileNO(phone)) {
            chiefComplaintParam.phoneNo = phone;
        }
        chiefComplaintParam.age = this.userInfo.monthBirthday;
        if (extendParam == null) {
            extendParam = new ChiefComplaintExtendParam();
        }
        // Runs asynchronously: extendParam gets the location only when a non-empty, parseable
        // reply comes back, and chiefComplaintParam is cached in either case. Steps that run
        // before this callback do not see the location.
        ConnPlug.get().getUserProfileService().getLocation(mProxyActivity, new JsonCallback() {
            @Override
            public void callback(String locationInfoJsonStr) {
                if (!TextUtils.isEmpty(locationInfoJsonStr)) {
                    LocationInfo location = JsonUtil.json2Object(locationInfoJsonStr, LocationInfo.class);
                    if (location != null) {
                        extendParam.isLocated = true;
                        extendParam.location = location;
                    }
                }
                ConnPlug.get().getLocalJsonCache().save(that, "ChiefComplaintParam_cache", chiefComplaintParam);
            }
        });
    }

    /**
     * Entry point for a validated person. A patient-only scene returns the person at once, and a
     * missing query stops here. Otherwise the person is prepared and the flow continues: a health
     * or online scene jumps to a charge-selection screen, and any other scene sends a consultant
     * or doctor request whose reply reaches onResponse.
     */
    public void submitData(ConsultUserInfo data) {
        // In the patient-only scene the person goes back to the caller and nothing is requested.
        if (checkJustChoosePatient(data)) {
            return;
        }
        if (query == null) {
            Logger.d("query is null");
            return;
        }
        prepare(data);
        // When the scene jump happens, no progress dialog is shown and no request is sent.
        if (isFromOnLineDepartmentOrHealthConsulting() && handleFromOnLineDepartmentOrHealthConsulting()) return;
        showProgressDialog("");
        // Fast and department-code channels ask for a consultant by chooseKey; every other channel
        // treats chooseKey as a doctor id.
        if (query.chooseFeature == SourceFromMask.ConsultChannelFeature.FAST_CONSULT.getMask()
                || query.chooseFeature == SourceFromMask.ConsultChannelFeature.DEPTCODE_CONSULT.getMask()) {
            ChooseConsultantReq.ChooseConsultant params = new ChooseConsultantReq.ChooseConsultant(query.chooseKey, query.chooseFeature);
            ChooseConsultantReq req = new ChooseConsultantReq(1, params);
            mPresenter.chooseConsultant(req);
        } else {
            // An empty chooseKey becomes doctor id 0; a non-numeric one throws
            // NumberFormatException from Long.valueOf.
            long doctorId = Long.valueOf(TextUtils.isEmpty(query.chooseKey) ? "0" : query.chooseKey);
            mPresenter.getDoctorInfo(doctorId);
        }
    }

    /**
     * 是否来自在线科室或健康咨询场景
     */
    private boolean isFromOnLineDepartmentOrHealthConsulting() {
        return mSceneParser.isHealthOrOnLineConsulting();
    }

    /**
     * Picks the doctor-charge screen for health consulting and the department-charge screen for
     * online consulting. ChatParams built from the current fields go along as "extra_json".
     */
    private boolean handleFromOnLineDepartmentOrHealthConsulting() {
        Class<? extends Activity> jumpClass = null;
        if (mSceneParser.isHealthConsulting()) {
            jumpClass = ChooseChargeDoctorActivity.class;
        } else if (mSceneParser.isOnLineConsulting()) {
            jumpClass = ChooseChargeDepartmentActivity.class;
        }
        if (jumpClass != null) {
            // Uses the doctorId field, which is 0 until a saveDoctorId callback sets it.
            ChatParams chatParams = builderChatParams(doctorId);
            DLIntent intent = new DLIntent();
            intent.setPluginClass(jumpClass);
            intent.putExtra("extra_json", JsonUtil.obj2Json(chatParams));
            intent.putExtra("ext_scheme_data", mSceneParser.getSchemeBizParamsJson());
            PluginActivityUtil.pluginPage2Activity(this, intent);
            // True tells submitData the flow moved to another screen and no request is needed.
            return true;
        }
        return false;
    }

    /**
     * Person as last prepared by prepare; read by builderChatParams and by requestServeConsult.
     */
    ConsultUserInfo userInfo;

    /**
     * The broadcast finishes every instance registered for the action, including this one; the
     * result is set before finishing so the caller gets RESULT_OK.
     */
    private void setLastActivitySelfFinished() {
        that.sendBroadcast(new Intent(ACTION_FINISH_MYSELF_FROM_CQ));
        that.setResult(RESULT_OK);
        finish();
    }

    /**
     * 优先使用传入的问诊特征，否则按服务类型生成默认值
     */
    public ConsultFeatures getExtraConsultFeatures() {
        // A new default object is built on each call while consultFeatures is null; it is not
        // stored.
        if (consultFeatures == null) {
            return createConsultFeatures(serviceType);
        }
        return consultFeatures;
    }

    /**
     * Defaults for a paid, normal-user consultation of the given service type, with the
     * doctor-consult source mask.
     */
    private ConsultFeatures createConsultFeatures(int serviceType) {
        ConsultFeatures param = new ConsultFeatures();
        param.serviceType = serviceType;
        param.sourceFromMask = SourceFromMask.getDoctorConsultSource();
        param.isFree = false;
        param.userTagMask = UserTagMask.NORMAL.getMask();
        return param;
    }

    /**
     * Query for a doctor's polling and check calls, with rateFlag fixed at 1.
     */
    private PollingQuery createPollingQuery(long doctorId) {
        PollingQuery param = new PollingQuery();
        param.doctorId = doctorId;
        param.rateFlag = 1;
        return param;
    }

    @Override
    public void onResponse(final ResponseEvent responseEvent) {
        // The progress dialog closes before any parsing, so every reply ends the current wait.
        // Each request code maps to one parser bound to a callback field, and unknown codes are
        // only logged.
        dismissDialog();
        Log.d(TAG, "onResponse()--->: responseEvent.requestCode=" + responseEvent.requestCode);
        IResponseParser<ResponseEvent> response = null;
        if (responseEvent.requestCode == ChoiceQuestionerContract.Presenter.CODE_CONSULT_BRAIN_CHOOSE_CONSULTANT) {
            response = new ChooseConsultantParse(chooseConsultantCallback);
        } else if (responseEvent.requestCode == ChoiceQuestionerContract.Presenter.CODE_DOCTOR_MANAGER_GET_DOCTOR_INFO) {
            response = new GetDoctorInfoParse(getDoctorInfoCallback);
        } else if (responseEvent.requestCode == ChoiceQuestionerContract.Presenter.CODE_CHOOSE_AND_GET_CONSULTING_CONTEXT) {
            response = new ChooseAndGetConsultContexParse(chooseAndGetConsultContextCallback);

        } else if (responseEvent.requestCode == ChoiceQuestionerContract.Presenter.CODE_CHECK_CONSULT_SERVICE) {
            response = new CheckConsultServiceParse(checkConsultSerivceParseCallback, doctorId);

        } else if (responseEvent.requestCode == ChoiceQuestionerContract.Presenter.CODE_SERVE_CHECK
                || responseEvent.requestCode == ChoiceQuestionerContract.Presenter.CODE_GET_POLLING_INFO) {
            response = new ServeCheckParse(serviceCheckParseCallabck);
        } else if (responseEvent.requestCode == ChoiceQuestionerContract.Presenter.CODE_LOAD_CONSULT_USER_BY_USER_ID) {
            response = new LoadConsultUserByIdParse(loadConsultUserParseCallback);
        } else {
            Log.e(TAG, "onResponse()------> requestcode not defined");
        }
        if (response == null) {
            return;
        } else {
            response.parse(responseEvent);
        }
    }

    /**
     * Reacts to the choose-and-get-context reply: it stores the doctor id and any existing doctor,
     * then either opens a chat or payment page, checks the consult service, offers to continue an
     * unfinished consultation, or closes this screen.
     */
    ChooseAndGetConsultContexParse.ChooseAndGetConsultContextCallback chooseAndGetConsultContextCallback = new ChooseAndGetConsultContexParse.ChooseAndGetConsultContextCallback() {
        @Override
        public void startImPage(long doctorId) {
            SchemeUtil.startDoctorIm(that, doctorId);
        }

        @Override
        public void startShopPay(String params, long doctorId) {
            SchemeUtil.jumpToVideo(that, doctorId, params);
        }

        @Override
        public void checkConsultService(long doctorId) {
            mPresenter.checkConsultService(createPollingQuery(doctorId), getExtraConsultFeatures());
        }

        @Override
        public void showContinuePop(DoctorInfo doctorInfo) {
            showFinishLastPop(doctorInfo);
        }

        @Override
        public void saveDoctorId(long doctorId) {
            // Stores the doctor id that the serve-check callbacks and the continue popup use
            // later.
            JKChoiceQuestionerActivity.this.doctorId = doctorId;
        }

        @Override
        public void saveExistingDoctorInfo(DoctorInfo doctorInfo) {
            existingDoctorInfo = doctorInfo;
        }

        @Override
        public void setLastActivityFinish() {
            setLastActivitySelfFinished();
        }

        @Override
        public void dismissPDialog() {
            dismissDialog();
        }
    };

    /**
     * Callback for ChooseConsultent
     */
    ChooseConsultantParse.ChooseConsultantCallback chooseConsultantCallback = new ChooseConsultantParse.ChooseConsultantCallback() {

        // A null consultant only logs. A consultant with a robot flag goes to robot chat;
        // otherwise the flow requests the consulting context for the query.
        @Override
        public void startPage(ConsultantInfo consultantInfo) {
            if (consultantInfo == null) {
                Logger.e("consultantInfo is null");
                return;
            }
            // Robot consultants skip the context request entirely.
            if (hasRobotFlag(consultantInfo.consultantAbilityMask)) {
                startPluginRobotActivity(consultantInfo.consultantId);
            } else {
                mPresenter.chooseAndGetConsultingContext(query, getExtraConsultFeatures());
            }
        }

        @Override
        public void toastErrorMessage(String message) {
            ToastUtil.show(that, message);
        }
    };

    /**
     * 获取医生信息
     */
    GetDoctorInfoParse.GetDoctorInfoCallback getDoctorInfoCallback = new GetDoctorInfoParse.GetDoctorInfoCallback() {
        // Same branching as the consultant path, but keyed on the doctor's ability mask and doctor
        // id.
        @Override
        public void doctorInfo(DoctorInfo doctorInfo) {
            if (doctorInfo == null) {
                Logger.e("doctorInfo is null");
                return;
            }
            if (hasRobotFlag(doctorInfo.consultAbilityMask)) {
                startPluginRobotActivity(doctorInfo.doctorId);
            } else {
                mPresenter.chooseAndGetConsultingContext(query, getExtraConsultFeatures());
            }
        }
    };

    /**
     * Reacts to the consult-service check: it can show toasts or the points-shortage popup, store
     * the ServiceCheck, toggle the progress dialog, start polling, or request the consultation
     * itself.
     */
    CheckConsultServiceParse.CheckConsultSerivceParseCallback checkConsultSerivceParseCallback = new CheckConsultServiceParse.CheckConsultSerivceParseCallback() {
        @Override
        public void showToast(int resId) {
            ToastUtil.show(that, resId);
        }

        @Override
        public void requestServeConsult(long consultingOrderId, long doctorId, ConsultFeatures features) {
            // Sends the person and complaint data prepared by prepare, so prepare must have run
            // for this submission.
            mPresenter.serveConsult(consultingOrderId, doctorId, features, chiefComplaintParam, extendParam, userInfo);
        }

        @Override
        public void saveServiceCheck(ServiceCheck serviceCheck) {
            JKChoiceQuestionerActivity.this.serviceCheck = serviceCheck;
        }

        @Override
        public void showToast(String msg) {
            ToastUtil.show(that, msg);
        }

        @Override
        public void dismissPDialog() {
            JKChoiceQuestionerActivity.this.dismissDialog();
        }

        @Override
        public void showPDialog(String msg) {
            showProgressDialog(msg);
        }

        @Override
        public void showIntegralLackPop(int consumeIntegral, CheckUserBalanceResult checkUserBalanceResult) {
            ConsultPopUtil.showIntegralLackPop(that, consumeIntegral, checkUserBalanceResult);
        }

        // Polling uses the doctor id passed in, not the doctorId field.
        @Override
        public void getPollingInfo(long doctorId) {
            PollingQuery query = createPollingQuery(doctorId);
            mPresenter.getPollingInfo(query);
        }
    };

    /**
     * Final step of the consultation flow: it opens the IM or payment page for the stored
     * doctorId, or finishes this screen.
     */
    ServeCheckParse.ServiceCheckParseCallabck serviceCheckParseCallabck = new ServeCheckParse.ServiceCheckParseCallabck() {
        @Override
        public void startImPage() {
            // Reads the doctorId field, so saveDoctorId must have run earlier in this flow.
            SchemeUtil.startDoctorIm(that, doctorId);
        }

        @Override
        public void startShotPay(String orderFormId) {
            SchemeUtil.jumpToVideo(that, doctorId, orderFormId);
        }

        @Override
        public void showToast(int resId) {
            ToastUtil.show(that, resId);
        }

        @Override
        public void setLastActivityFinish() {
            setLastActivitySelfFinished();
        }

        @Override
        public void dissmissPDialog() {
            dismissDialog();
        }
    };

    @Override
    public void setPresenter(ChoiceQuestionerContract.Presenter presenter) {
        // Storing a presenter also requests the consult-user list at once; the reply reaches
        // initConsultUserInfoData through onResponse.
        this.mPresenter = presenter;
        //first,load the consult users
        mPresenter.loadConsultUserById();
    }


    /**
     * @param doctorInfo 进行中问诊的医生信息
     * 方法用途: 显示上次问诊未完成的弹框
     */
    private void showFinishLastPop(final DoctorInfo doctorInfo) {
        // Continuing runs the service check again for the stored doctorId, showing progress.
        // Declining opens the plugin IM for the doctor shown in the popup.
        ConsultPopUtil.showFinishLastPop(that, doctorInfo, new IBtnClickListener() {
            @Override
            public void doPositiveClick() {
                JKChoiceQuestionerActivity.this.showProgressDialog("");
                mPresenter.checkConsultService(createPollingQuery(doctorId), getExtraConsultFeatures());
            }

            @Override
            public void doNagitiveClick() {
                SchemeUtil.startPluginIm(that, doctorInfo.doctorId);
            }
        });
    }

    /**
     * Passes the loaded list to initConsultUserInfoData, which also handles a null inner list.
     */
    public LoadConsultUserByIdParse.LoadConsultUserParseCallback loadConsultUserParseCallback = new LoadConsultUserByIdParse.LoadConsultUserParseCallback() {
        @Override
        public void loadConsultUserResult(ConsultUserInfoList consultUserInfos) {
            initConsultUserInfoData(consultUserInfos.consultUserInfos);
        }
    };

    /**
     * Opens robot chat with the same ChatParams used for the scene jumps; the params are logged as
     * JSON first.
     */
    private void startPluginRobotActivity(long doctorId) {
        ChatParams params = builderChatParams(doctorId);
        Log.d(TAG, "startPluginRobotActivity()--->: 人机切换跳转入参: chatParamsJson=" + JsonUtil.obj2Json(params));
        ActivityNavigator.pluginActivity2RobotActivity(that, params);
    }

    /**
     * Bundles the current query, complaint params, person, features, scene and service type as
     * ChatParams. The charge type is default with no existing doctor, otherwise yes or no from
     * isCharged, and the source mask is always the fast-consult mask.
     */
    private ChatParams builderChatParams(long doctorId) {
        ChargeType chargeType = ChargeType.CHARGE_DEFAULT;
        if (existingDoctorInfo == null) {
            chargeType = ChargeType.CHARGE_DEFAULT;
        } else {
            chargeType = existingDoctorInfo.isCharged ? ChargeType.CHARGE_YES : ChargeType.CHARGE_NO;
        }
        ChatParams params = new ChatParams.Builder()
                .doctorId(doctorId)
                .chooseDoctorQueryJson(JsonUtil.obj2Json(query))
                .chiefComplaintParamJson(JsonUtil.obj2Json(chiefComplaintParam))
                .chiefComplaintExtendParamJson(JsonUtil.obj2Json(extendParam))
                .consultUserInfoJson(JsonUtil.obj2Json(userInfo))
                .consultFeaturesJson(JsonUtil.obj2Json(consultFeatures))
                .scene(getScene())
                .sourceFromMask(SourceFromMask.ConsultChannelFeature.FAST_CONSULT.getMask())
                .serviceType(serviceType).chargeType(chargeType).build();
        return params;
    }

    /**
     * Reads a string extra as an int. For example, "7" gives 7, while a null intent, a missing or
     * empty value, or "abc" (after printing the stack trace) give 0.
     */
    private int getParamsFromIntent(String key, Intent intent) {
        if (intent == null) {
            Log.w(TAG, "getParamsFromIntent()--->: intent maybe not null!");
            return 0;
        }
        String result = intent.getStringExtra(key);
        if (TextUtils.isEmpty(result)) {
            return 0;
        }
        try {
            return Integer.parseInt(result);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * A missing, empty, unparseable or zero "scene" extra falls back to 2.
     */
    private int getScene() {
        int scene = getParamsFromIntent("scene", getIntent());
        if (scene != 0) {
            return scene;
        }
        return 2;
    }

    /**
     * In the patient-only scene, logs the confirm click, sets RESULT_OK with the person as JSON
     * under "result_patient_info", finishes, and returns true; in other scenes it returns false.
     */
    private boolean checkJustChoosePatient(ConsultUserInfo userInfo) {
        if (mSceneParser.isJustChoosePatient()) {
            EventHelperUtils.onEventKV(that, "pajk_doctor_guide_patient_confirm_click", "nick", userInfo.nickName,
                    "da_source", mSceneParser.getSchemeBizParams() != null ? mSceneParser.getSchemeBizParams().da_source : "",
                    "da_biz_type", mSceneParser.getSchemeBizParams() != null ? mSceneParser.getSchemeBizParams().da_biz_type : "");
            Intent intent = new Intent();
            intent.putExtra("result_patient_info", JsonUtil.obj2Json(userInfo));
            that.setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return false;
    }

    /**
     * Kept in a field so dialogListener can dismiss it.
     */
    EmptyAgeDialog emptyAgeDialog;

    /**
     * Submits the selected person after the checks. An age of 0 opens EmptyAgeDialog, and a
     * non-empty phone that fails isMobileNO shows a toast; each block is logged and stops the
     * submit. An empty phone is allowed.
     */
    View.OnClickListener commitListener = new NoDoubleClickListener() {
        @Override
        public void onViewClick(View v) {
            EventHelperUtils.onEventKV(that, "pajk_cons_choose_patient_pg_begin",
                    "da_source", mSceneParser.getSchemeBizParams() != null ? mSceneParser.getSchemeBizParams().da_source : "",
                    "da_biz_type", mSceneParser.getSchemeBizParams() != null ? mSceneParser.getSchemeBizParams().da_biz_type : "");
            hideInputMethod();
            // Age is checked before phone, so with both problems only the age dialog appears; the
            // phone is checked again in dialogListener.
            if (ageMonth == 0) {
                // 提交时年龄空的情况
                Map<String, String> params = new HashMap<String, String>();
                params.put("submit_error", "block_by_age");
                if (mSceneParser.getSchemeBizParams() != null) {
                    params.put("da_source", mSceneParser.getSchemeBizParams().da_source);
                    params.put("da_biz_type", mSceneParser.getSchemeBizParams().da_biz_type);
                }
                ConnPlug.get().getSdoAnalyzeService().onEventMap(that, "pajk_index_user_submit", null,
                        params);
                emptyAgeDialog = new EmptyAgeDialog(that);
                emptyAgeDialog.setCommitListener(dialogListener);
                emptyAgeDialog.show();
                if (mSceneParser.getSchemeBizParams() !=null){
                    EventHelperUtils.onEventKV(mProxyActivity, "pajk_med_choose_visit_person_onload", "da_source", mSceneParser.getSchemeBizParams().da_source, "da_biz_type", mSceneParser.getSchemeBizParams().da_biz_type);
                }
                return;
            } else if (!TextUtils.isEmpty(phoneNumber) && !TextRegularUtil.isMobileNO(phoneNumber)) {
                ToastUtil.show(that, R.string.cellphpne_num_error);
                Map<String, String> params = new HashMap<String, String>();
                params.put("submit_error", "block_by_phone_number");
                if (mSceneParser.getSchemeBizParams() != null) {
                    params.put("da_source", mSceneParser.getSchemeBizParams().da_source);
                    params.put("da_biz_type", mSceneParser.getSchemeBizParams().da_biz_type);
                }
                ConnPlug.get().getSdoAnalyzeService().onEventMap(that, "pajk_index_user_submit", null,
                        params);
                return;
            } else {
                // A new object is built from the selection fields so that submitData and prepare
                // never change the listed rows.
                ConsultUserInfo userInfo = new ConsultUserInfo();
                userInfo.personId = id;
                userInfo.nickName = name;
                userInfo.gender = gender;
                userInfo.monthBirthday = ageMonth;
                // The flag marks the person as new (1), matching the selected row (0) or otherwise
                // (2); see updateFlag.
                int flag = updateFlag(id, name, gender, ageMonth);
                userInfo.flag = flag;
                userInfo.phone = phoneNumber;
                // 提交请求
                submitData(userInfo);
                Map<String, String> params = new HashMap<String, String>();
                params.put("pajk_cons_submit_suc", "success");
                if (mSceneParser.getSchemeBizParams() != null) {
                    params.put("da_source", mSceneParser.getSchemeBizParams().da_source);
                    params.put("da_biz_type", mSceneParser.getSchemeBizParams().da_biz_type);
                }
                ConnPlug.get().getSdoAnalyzeService().onEventMap(that, "pajk_cons_submit_suc", null,
                        params);
            }
        }

    };

    /**
     * The header is list position 0, so data row i arrives as position i + 1. Both the adapter
     * mark and the selection fields are updated from the same index.
     */
    AdapterView.OnItemClickListener onItemClickListener = new NoDoubleClickItemListener() {
        @Override
        public void onViewClick(AdapterView<?> parent, View view, int position, long itemId) {
            // 列表含 header，需减 1 才是数据下标
            int index = position - 1;
            questionersAdapter.setSelected(index);
            refreshView(index);
        }
    };

    /**
     * Runs when EmptyAgeDialog commits. A null infoType or a false flag does nothing; otherwise
     * the phone is checked again and the person is submitted with the dialog's age in months.
     */
    EmptyAgeDialog.CommitListener dialogListener = new EmptyAgeDialog.CommitListener() {
        @Override
        public void commit(Object infoType, boolean flag) {
            EventHelperUtils.onEventKV(that, "pajk_cons_choose_patient_pg_goto",
                    "da_source", mSceneParser.getSchemeBizParams() != null ? mSceneParser.getSchemeBizParams().da_source : "",
                    "da_biz_type", mSceneParser.getSchemeBizParams() != null ? mSceneParser.getSchemeBizParams().da_biz_type : "");
            if (infoType != null) {
                if (flag) {
                    if (emptyAgeDialog != null) {
                        emptyAgeDialog.dismiss();
                    }
                    if (!TextUtils.isEmpty(phoneNumber) && !TextRegularUtil.isMobileNO(phoneNumber)) {
                        ToastUtil.show(that, R.string.cellphpne_num_error);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("submit_error", "block_by_phone_number");
                        if (mSceneParser.getSchemeBizParams() != null) {
                            params.put("da_source", mSceneParser.getSchemeBizParams().da_source);
                            params.put("da_biz_type", mSceneParser.getSchemeBizParams().da_biz_type);
                        }
                        ConnPlug.get().getSdoAnalyzeService().onEventMap(that, "pajk_index_user_submit", null,
                                params);
                        return;
                    } else {
                        ConsultUserInfo userInfo = new ConsultUserInfo();
                        userInfo.personId = id;
                        userInfo.nickName = name;
                        userInfo.gender = gender;
                        userInfo.phone = phoneNumber;
                        // The dialog's age is used only for this submission, and ageMonth stays 0,
                        // so a later commit opens the dialog again.
                        userInfo.monthBirthday = (Integer) infoType;
                        userInfo.flag = updateFlag(id, name, gender,
                                (Integer) infoType);
                        //submit request
                        submitData(userInfo);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("pajk_cons_submit_suc", "success");
                        if (mSceneParser.getSchemeBizParams() != null) {
                            params.put("da_source", mSceneParser.getSchemeBizParams().da_source);
                            params.put("da_biz_type", mSceneParser.getSchemeBizParams().da_biz_type);
                        }
                        ConnPlug.get().getSdoAnalyzeService().onEventMap(that, "pajk_cons_submit_suc", null,
                                params);
                    }
                }
            }
        }
    };


    // 能力掩码中含任一机器人标志位即视为机器人
    private boolean hasRobotFlag(int consultantAbilityMask) {
        // Bits 1 and 2 are tested. For example, mask 5 has bit 1 and mask 6 has bit 2, so both
        // return true, while mask 4 has neither and returns false.
        return (consultantAbilityMask & 2) == 2 ||
                (consultantAbilityMask & 1) == 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The receiver was registered on the application context, so it must be removed from
            // there; any exception while unregistering is ignored so destruction continues.
            getApplicationContext().unregisterReceiver(mBroadcastReceiver);
        } catch (Exception ignored) {
        }
    }
}
