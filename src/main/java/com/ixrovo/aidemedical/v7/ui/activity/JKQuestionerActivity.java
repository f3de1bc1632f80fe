/*
 * Collects a patient's name, gender and age, validates them, and then, depending on the scene
 * parsed from the launching intent, either saves the patient through the presenter, returns the
 * patient to the caller as a result, or continues into a consultation. The consultation path
 * copies the patient into the chief complaint parameters, then asks the presenter to choose a
 * consultant or load a doctor. Each presenter reply comes back through onResponse, which picks a
 * parser by request code and hands it one of the callback objects held as fields. Those callbacks
 * either launch the robot chat plugin, request a consulting context, check the consult service and
 * poll, or open the IM or cashier pages. The doctor id and existing doctor info saved by those
 * callbacks are read by later steps, and a broadcast on a fixed action lets every instance whose
 * receiver is registered finish itself.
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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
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
import com.ixrovo.aidemedical.v7.entities.inquiry.DoctorInfo;
import com.ixrovo.aidemedical.v7.entities.inquiry.LocationInfo;
import com.ixrovo.aidemedical.v7.entities.inquiry.ServiceCheck;
import com.ixrovo.aidemedical.v7.entities.inquiry.constants.PollingQuery;
import com.ixrovo.aidemedical.v7.entities.inquiry.constants.SourceFromMask;
import com.ixrovo.aidemedical.v7.entities.inquiry.constants.UserTagMask;
import com.ixrovo.aidemedical.v7.listener.IBtnClickListener;
import com.ixrovo.aidemedical.v7.listener.NoDoubleClickListener;
import com.ixrovo.aidemedical.v7.model.resp.CheckConsultServiceParse;
import com.ixrovo.aidemedical.v7.model.resp.ChooseAndGetConsultContexParse;
import com.ixrovo.aidemedical.v7.model.resp.ChooseConsultantParse;
import com.ixrovo.aidemedical.v7.model.resp.GetDoctorInfoParse;
import com.ixrovo.aidemedical.v7.model.resp.IResponseParser;
import com.ixrovo.aidemedical.v7.model.resp.ServeCheckParse;
import com.ixrovo.aidemedical.v7.navigator.ActivityNavigator;
import com.ixrovo.aidemedical.v7.presenter.AddQuestionerPresenter;
import com.ixrovo.aidemedical.v7.presenter.JKQuestionerContract;
import com.ixrovo.aidemedical.v7.ui.pop.AgePop;
import com.ixrovo.aidemedical.v7.ui.pop.ConsultPopUtil;
import com.ixrovo.aidemedical.v7.ui.vmodel.SceneParser;
import com.ixrovo.aidemedical.v7.utils.EventHelperUtils;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.aidemedical.v7.utils.Logger;
import com.ixrovo.aidemedical.v7.utils.PluginActivityUtil;
import com.ixrovo.aidemedical.v7.utils.SchemeUtil;
import com.ixrovo.aidemedical.v7.utils.TextRegularUtil;
import com.ixrovo.aidemedical.v7.utils.ToastUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.callback.JsonCallback;
import com.ixrovo.consultation.connectionplug.params.ChargeType;
import com.ixrovo.consultation.connectionplug.params.ChatParams;
import com.ryg.dynamicload.internal.DLIntent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评估 填写患者信息页面
 */
public class JKQuestionerActivity extends BaseActivity implements View.OnClickListener, JKQuestionerContract.View {
	/**
	 * Log tag, used only by onResponse and startPluginRobotActivity when writing to the Android
	 * log.
	 */
	private static String TAG = JKQuestionerActivity.class.getSimpleName();
	/**
	 * This screen both listens for this action (registered in onCreate) and sends it from
	 * setLastActivitySelfFinished, so sending it finishes this instance and any other whose
	 * receiver is still registered.
	 */
	public static final String ACTION_FINISH_MYSELF_FROM_CQ = "com.pingan.consultation.InquiryMessageActivity";
	/**
	 * 用户列表
	 */
	private List<ConsultUserInfo> mList = new ArrayList<ConsultUserInfo>();
	/**
	 * Index into mList of the patient that updateFlag compares the submitted values against.
	 */
	private int selectedIndex = 0;

	/**
	 * Anchor view for the age popup; the popup is shown only when this is non-null.
	 */
	public View sv_view;

	/**
	 * 患者姓名
	 */
	private EditText mEditName;//患者姓名

	/**
	 * 患者年龄
	 */
	private TextView mTextAge;//患者年龄

	/**
	 * 患者性别
	 */
	private RadioGroup mRgGender;//患者性别

	/**
	 * Shown outside the health or online consulting scenes; updateCommitButtonStatus swaps it with
	 * mCommitButtonNew.
	 */
	private Button commitBtn;

	/**
	 * initView registers agePopListener on this popup, so each pick lands in ageMonth and
	 * mTextAge.
	 */
	private AgePop agePop;

	/**
	 * Sent as personId on submit; updateFlag treats values below 1 as a new patient and gives flag
	 * 1.
	 */
	private long id;

	/**
	 * Trimmed name, refreshed by the text watcher and again on submit; an empty value disables the
	 * submit control.
	 */
	private String name;
	/**
	 * 年龄选择Pop 回调
	 */
	private int ageMonth;

	/**
	 * 性别
	 */
	private int gender = 2;

	/**
	 * 匹配位置
	 */
	@SuppressWarnings("unused")
	private long mMatchPosition;
	/**
	 * 患者姓名的正则匹配，中英文加数字
	 */
	private static final String REG = "^[a-zA-Z0-9\\u4E00-\\u9FA5]+$";

	/**
	 * Created in initData as an AddQuestionerPresenter; setPresenter can replace it.
	 */
	private JKQuestionerContract.Presenter mPresenter;

	/**
	 * 入库的参数使用的患者
	 */
	ConsultUserInfo userInfo;

	/**
	 * Decoded from the intent; submitData stops when it is null, and its chooseFeature and
	 * chooseKey decide between choosing a consultant and loading a doctor.
	 */
	private ChooseDoctorQuery query;
	/**
	 * Taken from the intent and created in prepare if absent, then overwritten with the patient's
	 * id, name, gender, age and, when valid, phone.
	 */
	private ChiefComplaintParam chiefComplaintParam;
	private ChiefComplaintExtendParam extendParam;
	/**
	 * When null, getExtraConsultFeatures builds default features from serviceType instead.
	 */
	private ConsultFeatures consultFeatures;
	private ConsultFeatures checkServiceFeatures;
	/**
	 * The service_type extra, 0 when absent.
	 */
	private int serviceType;

	/**
	 * The phone_number extra; the submit check validates it only when it is non-empty.
	 */
	private String phoneNumber;
	/**
	 * Stored by the saveServiceCheck callback.
	 */
	private ServiceCheck serviceCheck;

	private Map<String,Object> consultingContext;

	/**
	 * Registration uses the application context, matching the unregister call in onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getApplicationContext().registerReceiver(mBroadcastReceiver, new IntentFilter(ACTION_FINISH_MYSELF_FROM_CQ));
	}

	/**
	 * mCommitButtonNew starts disabled, and both buttons share commitListener, so whichever one is
	 * visible runs the same validation.
	 */
	@Override
	protected void initView(Bundle savedInstance) {
		setContentView(R.layout.ac_new_questioner_content);
		setTitle(R.string.evaluate_new_questioner);
		TextView back = (TextView) findViewById(R.id.cm_title_bar_left);
		if (back != null) {
			back.setOnClickListener(this);
		}
		sv_view = findViewById(R.id.sv_view);

		mEditName = (EditText) findViewById(R.id.cq_choice_name);
		mTextAge = (TextView) findViewById(R.id.cq_choice_age);
		mRgGender = (RadioGroup) findViewById(R.id.cq_gender);
		commitBtn = (Button) findViewById(R.id.cq_commit);
		mCommitButtonNew = (TextView) findViewById(R.id.quick_button_bottom_new);
		mCommitButtonNew.setEnabled(false);
		mCommitButtonNew.setOnClickListener(commitListener);
		agePop = AgePop.getInstance(that);//拿到年龄单例
		mEditName.addTextChangedListener(nameEditWatcher);//姓名输入框变化监听
		mRgGender.setOnCheckedChangeListener(genderListener);//性别选择变化监听
		agePop.setAgeSetListener(agePopListener);//年龄选择变化监听
		mTextAge.setOnClickListener(ageListener);//年龄选择点击监听
		commitBtn.setOnClickListener(commitListener);//提交按钮点击监听
	}


	private TextView mCommitButtonNew;
	private SceneParser mSceneParser;

	/**
	 * In the health or online consulting scenes only mCommitButtonNew is shown and isEnable
	 * toggles it; in the just-choose-patient case its label becomes a confirm-add text. Otherwise
	 * only commitBtn shows, isEnable is ignored, and updateCommitButton sets its look.
	 */
	private void updateCommitButtonStatus(boolean isEnable) {
		if (mSceneParser.isHealthOrOnLineConsulting()) {
			commitBtn.setVisibility(View.GONE);
			mCommitButtonNew.setVisibility(View.VISIBLE);
			mCommitButtonNew.setEnabled(isEnable);
			if (mSceneParser.isJustChoosePatient()) {
				mCommitButtonNew.setText("确认添加");
			}
		} else {
			commitBtn.setVisibility(View.VISIBLE);
			mCommitButtonNew.setVisibility(View.GONE);
		}
	}

	@Override
	public void setPresenter(JKQuestionerContract.Presenter presenter) {
		this.mPresenter = presenter;
	}

	/*
	 *输入患者姓名的监听 
	 */
	TextWatcher nameEditWatcher = new TextWatcher() {

		// onTextChanged runs before afterTextChanged stores the new text in name, so this call
		// works on the previous name; the call in afterTextChanged brings the button up to date.
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			updateCommitButton();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			name = s.toString().trim();
			updateCommitButton();
		}
	};

	/**
	 * 选择年龄回调
	 */
	AgePop.IAgeSetListener agePopListener = new AgePop.IAgeSetListener() {
		// A null pair leaves the previous age in place. Otherwise first is the age in months kept
		// in ageMonth, second is the display text, and the whole pair is also stored as the view's
		// tag.
		@Override
		public void setAge(Pair<Integer, String> ageObj) {
			hideInputMethod();
			if (ageObj != null) {
				mTextAge.setText(ageObj.second);
				mTextAge.setTag(ageObj);
				ageMonth = ageObj.first;
			}
			updateCommitButton();
		}
	};

	/**
	 * 年龄选择监听
	 */
	View.OnClickListener ageListener = new View.OnClickListener() {
		// Preselects a popup row: with no age yet it uses the fixed position 34; otherwise
		// getPositionByAge maps the stored months back to a row.
		@Override
		public void onClick(View v) {

			hideInputMethod();
			if (agePop != null && sv_view != null) {
				if (ageMonth == 0) {
					agePop.setCurrentSelection(28 + 6);
				} else {
					agePop.setCurrentSelection(getPositionByAge(ageMonth));
				}
				agePop.showAtLocation(sv_view, Gravity.TOP, 0, 0);
			}
			ConnPlug.get().getSdoAnalyzeService().onEvent(that, "pajk_index_user_age");
			updateCommitButton();

		}
	};

	/**
	 * 性别选择监听
	 */
	RadioGroup.OnCheckedChangeListener genderListener = new RadioGroup.OnCheckedChangeListener() {
		// Gender codes are 1 for female, 0 for male and 2 for none. A checkedId of -1 means the
		// group was cleared, which resets gender to 2 and blocks submit; any other id leaves
		// gender unchanged.
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			hideInputMethod();
			if (checkedId == R.id.cq_gender_female) {
				gender = 1;
				Map<String, String> map = new HashMap<String, String>();
				map.put("sex", "FEMALE");
				ConnPlug.get().getSdoAnalyzeService().onEventMap(that, "pajk_index_user_sex", null, map);
			} else if (checkedId == R.id.cq_gender_male) {
				gender = 0;
				Map<String, String> map = new HashMap<String, String>();
				map.put("sex", "MALE");
				ConnPlug.get().getSdoAnalyzeService().onEventMap(that, "pajk_index_user_sex", null, map);
			} else if (checkedId == -1) {
				gender = 2;
			}
			updateCommitButton();
		}
	};

	/**
	 * 提交按钮监听
	 */
	View.OnClickListener commitListener = new NoDoubleClickListener() {
		// Checks run in order and stop at the first failure, each logging which field blocked it:
		// empty name; name length outside 2..20 or characters outside REG (letters, digits, CJK
		// ideographs, so "ab1" passes while "a" and "a_b" fail); gender still 2; age 0. The
		// success event is logged before the phone check, which runs only when a phone number came
		// in the intent.
		@Override
		public void onViewClick(View v) {
			ConnPlug.get().getSdoAnalyzeService().onEvent(that,
					"pajk_cons_choose_patient_pg_finish");
			hideInputMethod();
			name = mEditName.getText().toString().trim();
			mEditName.clearFocus();
			if (TextUtils.isEmpty(name)) {
				ToastUtil.show(that, "请完善必填信息");
				changeNamedViewStyle();
				Map<String, String> map = new HashMap<String, String>();
				map.put("submit_error", "block_by_name");
				ConnPlug.get().getSdoAnalyzeService().onEventMap(that, "pajk_index_user_submit", null, map);
				return;
			}

			if (!TextUtils.isEmpty(name) && (name.length() < 2 || name.length() > 20 || !name.matches(REG))) {
				ToastUtil.show(that, "昵称长度为2-20个字,可使用中英文字母和数字的任意组合");
				changeNamedViewStyle();
				Map<String, String> map = new HashMap<String, String>();
				map.put("submit_error", "block_by_name");
				ConnPlug.get().getSdoAnalyzeService().onEventMap(that, "pajk_index_user_submit", null, map);
				return;
			}

			if (gender == 2) {
				ToastUtil.show(that, "请完善必填信息");
				changeAgedViewStyle();
				Map<String, String> map = new HashMap<String, String>();
				map.put("submit_error", "block_by_gender");
				ConnPlug.get().getSdoAnalyzeService().onEventMap(that, "pajk_index_user_submit", null, map);
				return;
			}

			if (ageMonth == 0) {
				ToastUtil.show(that, "请完善必填信息");
				changeAgedViewStyle();
				Map<String, String> map = new HashMap<String, String>();
				map.put("submit_error", "block_by_age");
				ConnPlug.get().getSdoAnalyzeService().onEventMap(that, "pajk_index_user_submit", null, map);
				return;
			}

			// 提交成功埋点统计
			Map<String, String> commitsuc = new HashMap<String, String>();
			commitsuc.put("pajk_cons_submit_suc", "success");
			ConnPlug.get().getSdoAnalyzeService().onEventMap(that, "pajk_cons_submit_suc", null, commitsuc);
			if (!TextUtils.isEmpty(phoneNumber) && !TextRegularUtil.isMobileNO(phoneNumber)) {
				ToastUtil.show(that, R.string.cellphpne_num_error);
				Map<String, String> map = new HashMap<String, String>();
				map.put("submit_error", "block_by_phone_number");
				ConnPlug.get().getSdoAnalyzeService().onEventMap(that, "pajk_index_user_submit", null, map);
				return;
			}

			// The patient is built from the form fields; updateFlag marks it as new (1), unchanged
			// (0) or edited (2).
			ConsultUserInfo info = new ConsultUserInfo();
			info.personId = id;
			info.nickName = name;
			info.gender = gender;
			info.monthBirthday = ageMonth;
			info.flag = updateFlag(id, name, gender, ageMonth);
			info.phone = phoneNumber;

			submitData(info);
		}
	};


	/**
	 * 跳过渠道选择，直接请求会诊
	 */
	ChooseAndGetConsultContexParse.ChooseAndGetConsultContextCallback chooseAndGetConsultContextCallback = new ChooseAndGetConsultContexParse.ChooseAndGetConsultContextCallback() {

		@Override
		public void startImPage(long doctorId) {
			//跳转im
			SchemeUtil.startDoctorIm(that, doctorId);
		}

		@Override
		public void startShopPay(String shopUrl, long doctorId) {
			//跳转收银台
			SchemeUtil.jumpToVideo(that, doctorId, shopUrl);
		}

		// Builds a polling query with rateFlag 1 and hands it, with the current features, to the
		// presenter; onResponse parses CODE_CHECK_CONSULT_SERVICE replies with
		// checkConsultSerivceParseCallback.
		@Override
		public void checkConsultService(long doctorId) {
			//轮询
			PollingQuery query = createPollingQuery(doctorId);
			mPresenter.checkConsultService(query, getExtraConsultFeatures());
		}

		@Override
		public void showContinuePop(DoctorInfo doctorInfo) {
			//继续或者跳转已有im
			showFinishLastPop(doctorInfo);
		}

		// The saved id is what serviceCheckParseCallabck opens the IM or pay pages for, and what
		// CheckConsultServiceParse receives in onResponse.
		@Override
		public void saveDoctorId(long doctorId) {
			JKQuestionerActivity.this.doctorId = doctorId;
		}

		@Override
		public void saveExistingDoctorInfo(DoctorInfo existingDoctorInfo) {
			JKQuestionerActivity.this.existingDoctorInfo = existingDoctorInfo;
		}

		// Finishes this screen with RESULT_OK and, through the broadcast, also closes any other
		// registered instance.
		@Override
		public void setLastActivityFinish() {
			setLastActivitySelfFinished();
		}

		@Override
		public void dismissPDialog() {
			dismissDialog();
		}
	};

	ChooseConsultantParse.ChooseConsultantCallback chooseConsultantCallback = new ChooseConsultantParse.ChooseConsultantCallback() {

		@Override
		public void startPage(ConsultantInfo consultantInfo) {
			if (consultantInfo == null) {
				Logger.e("consultantInfo is null");
				return;
			}
			// The robot chat starts when either of the two lowest mask bits is set: a mask of 1, 2
			// or 3 launches the robot, while a mask of 4 falls through to requesting the
			// consulting context directly.
			if ((consultantInfo.consultantAbilityMask & 2) == 2
					|| (consultantInfo.consultantAbilityMask & 1) == 1){
				//启动机器人
				startPluginRobotActivity(consultantInfo.consultantId);
			}else {
				//直接请求会诊接口
				mPresenter.chooseAndGetConsultingContext(query, getExtraConsultFeatures());
			}
		}

		@Override
		public void toastErrorMessage(String message) {
			ToastUtil.show(that, message);
		}
	};

	GetDoctorInfoParse.GetDoctorInfoCallback getDoctorInfoCallback = new GetDoctorInfoParse.GetDoctorInfoCallback() {
		@Override
		public void doctorInfo(DoctorInfo doctorInfo) {
			if (doctorInfo == null) {
				Logger.e("doctorInfo is null");
				return;
			}
			// Applies the same two-bit test as for consultants, this time on the doctor's
			// consultAbilityMask and passing the doctorId.
			if ((doctorInfo.consultAbilityMask & 2) == 2
					|| (doctorInfo.consultAbilityMask & 1) == 1) {
				//启动机器人
				startPluginRobotActivity(doctorInfo.doctorId);
			} else {
				//直接请求会诊接口
				mPresenter.chooseAndGetConsultingContext(query, getExtraConsultFeatures());
			}
		}
	};

	/**
	 * 检查问诊服务结果回调
	 */
	CheckConsultServiceParse.CheckConsultSerivceParseCallback checkConsultSerivceParseCallback = new CheckConsultServiceParse.CheckConsultSerivceParseCallback() {
		@Override
		public void showToast(int toastId) {
			ToastUtil.show(that, toastId);
		}

		// Sends the doctor and consult ids together with the chief complaint, extend param and
		// patient that prepare built.
		@Override
		public void requestServeConsult(long doctorId, long consultId, ConsultFeatures consultFeatures) {
			JKQuestionerActivity.this.mPresenter.serveConsult(doctorId, consultId, consultFeatures, chiefComplaintParam, extendParam, userInfo);
		}

		@Override
		public void saveServiceCheck(ServiceCheck serviceCheck) {
			JKQuestionerActivity.this.serviceCheck = serviceCheck;
		}

		@Override
		public void showToast(String toastStr) {
			ToastUtil.show(that, toastStr);
		}

		@Override
		public void dismissPDialog() {
			dismissDialog();
		}

		@Override
		public void showPDialog(String message) {
			showProgressDialog(message);
		}

		@Override
		public void showIntegralLackPop(int integral,CheckUserBalanceResult checkUserBalanceResult) {
			ConsultPopUtil.showIntegralLackPop(that,integral,checkUserBalanceResult);
		}

		// Polling reuses createPollingQuery; onResponse handles CODE_GET_POLLING_INFO replies with
		// ServeCheckParse.
		@Override
		public void getPollingInfo(long doctorId) {
			PollingQuery query = createPollingQuery(doctorId);
			mPresenter.getPollingInfo(query);
		}
	};

	/**
	 * These callbacks take the doctorId field rather than an argument, so they act on whatever id
	 * saveDoctorId last stored, or 0 if none was stored.
	 */
	ServeCheckParse.ServiceCheckParseCallabck serviceCheckParseCallabck = new ServeCheckParse.ServiceCheckParseCallabck() {
		@Override
		public void startImPage() {
			SchemeUtil.startDoctorIm(that, doctorId);
		}

		@Override
		public void startShotPay(String shopUrl) {
			SchemeUtil.jumpToVideo(that, doctorId, shopUrl);
		}

		@Override
		public void showToast(int toastId) {
			ToastUtil.show(that, toastId);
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

	/**
	 * The presenter and an empty userInfo are set up before initIntentData runs; initIntentData
	 * ends by calling updateCommitButtonStatus and therefore needs mSceneParser to be set.
	 */
	@Override
	protected void initData() {
		mPresenter = new AddQuestionerPresenter(that, this);
		userInfo = new ConsultUserInfo();
		initIntentData();
	}

	/**
	 * 初始化
	 */
	private void initIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			chiefComplaintParam = JsonUtil.json2Object(intent.getStringExtra("chief_complaint_param"), ChiefComplaintParam.class);
			query = JsonUtil.json2Object(intent.getStringExtra("key_choose_doctor_query"), ChooseDoctorQuery.class);
			extendParam = JsonUtil.json2Object(intent.getStringExtra("chief_complaint_extend_param"), ChiefComplaintExtendParam.class);
			consultFeatures = JsonUtil.json2Object(intent.getStringExtra("key_consult_feature"), ConsultFeatures.class);
			serviceType = intent.getIntExtra("service_type", 0);
			phoneNumber = intent.getStringExtra("phone_number");

			// mMatchPosition takes the complaint's patient id when it is positive, and the
			// logged-in user's id otherwise.
			if (chiefComplaintParam != null && chiefComplaintParam.patientUserId > 0) {
				mMatchPosition = chiefComplaintParam.patientUserId;
			} else {
				mMatchPosition = ConnPlug.get().getUserProfileService().getUserId();
			}

			// mSceneParser is set only when there is an intent, and every later scene check reads
			// it.
			mSceneParser = SceneParser.newInstance().parser(intent);
		}
		// The onload events carry da_source and da_biz_type, sending empty strings when the biz
		// params are missing.
		if (mSceneParser.getSchemeBizParams() != null) {
			EventHelperUtils.onEventKV(this.mProxyActivity, "pajk_med_choose_visit_person_onload",
					"da_source", ((mSceneParser == null || mSceneParser.getSchemeBizParams() == null) ? "" : mSceneParser.getSchemeBizParams().da_source),
					"da_biz_type", ((mSceneParser == null || mSceneParser.getSchemeBizParams() == null) ? "" : mSceneParser.getSchemeBizParams().da_biz_type));
		}
		if (mSceneParser.isJustChoosePatient()) {
			EventHelperUtils.onEventKV(this.that, "pajk_doctor_guide_patient_add_onload",
					"da_source", ((mSceneParser == null || mSceneParser.getSchemeBizParams() == null) ? "" : mSceneParser.getSchemeBizParams().da_source),
					"da_biz_type", ((mSceneParser == null || mSceneParser.getSchemeBizParams() == null) ? "" : mSceneParser.getSchemeBizParams().da_biz_type));
		}
		// The submit control starts disabled and stays so until all three fields are filled.
		updateCommitButtonStatus(false);
	}

	/**
	 * 上传标记
	 */
	public int updateFlag(long id, String name, int gender, int ageMonth) {
		// Ids below 1 mean a new patient and give flag 1. Otherwise the entry at selectedIndex in
		// mList is compared, via equals, with a copy holding only id, name, gender and age: equal
		// gives 0 (unchanged), different gives 2 (edited).
		if (id < 1) {
			return 1;
		} else {
			ConsultUserInfo consultUserInfo = mList.get(selectedIndex);
			ConsultUserInfo uploadInfo = new ConsultUserInfo();
			uploadInfo.personId = id;
			uploadInfo.nickName = name;
			uploadInfo.gender = gender;
			uploadInfo.monthBirthday = ageMonth;
			if (uploadInfo.equals(consultUserInfo)) {
				return 0;
			} else {
				return 2;
			}
		}
	}

	/**
	 * 组织提交按钮的样式
	 */
	public void updateCommitButton() {
		// All three fields must be set: a non-empty name, gender not 2 and ageMonth not 0. In the
		// health or online scenes only the enabled state of the new button changes; elsewhere
		// commitBtn switches its clickability, label and background.
		if (TextUtils.isEmpty(name) || gender == 2 || ageMonth == 0) {
			if (mSceneParser.isHealthOrOnLineConsulting()) {
				updateCommitButtonStatus(false);
				return;
			}
			commitBtn.setClickable(false);
			commitBtn.setText(R.string.evaluate_edit_commit);
			commitBtn.setBackgroundResource(R.drawable.inquiry_gray_bg);
		} else {
			if (mSceneParser.isHealthOrOnLineConsulting()) {
				updateCommitButtonStatus(true);
				return;
			}
			commitBtn.setClickable(true);
			commitBtn.setText(R.string.evaluate_begin);
			commitBtn.setBackgroundResource(R.drawable.inquiry_next_bg);

		}
	}

	/**
	 * 组织错误弹出的样式
	 */
	private void changeNamedViewStyle() {
		// 组织错误弹出的样式
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.titleColor));
		String hintText = getResources().getString(R.string.choice_questioner_name_hint);
		// Colors the hint text from its first "(" through the end; since this changes only the
		// hint, the effect shows only while the field is empty.
		int firstIndex = hintText.indexOf("(");
		SpannableStringBuilder builder = new SpannableStringBuilder(hintText);
		builder.setSpan(colorSpan, firstIndex, hintText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mEditName.setHint(builder);
	}

	private void changeAgedViewStyle() {
		// 组织错误弹出的样式
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.titleColor));
		String hintText = getResources().getString(R.string.choice_questioner_age_hint);
		int firstIndex = hintText.indexOf("(");
		SpannableStringBuilder builder = new SpannableStringBuilder(hintText);
		builder.setSpan(colorSpan, firstIndex, hintText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTextAge.setHint(builder);
	}

	/**
	 * 根据年龄计算所在位置
	 */
	private int getPositionByAge(int ageMonth) {
		// Maps months to a popup row. One year or more gives years + 10 - 2, so 30 months gives 2
		// years, then 12, then row 10. Under a year the month count is used minus 2, so 6 months
		// gives row 4, and 1 month gives -1, which is clamped to 0.
		int position = ageMonth / 12;// 转化成岁
		position = position >= 1 ? (position + 10) : ageMonth;
		position -= 2;
		position = position < 0 ? 0 : position;
		return position;
	}

	/**
	 * 隐藏输入法，软键盘
	 */
	public void hideInputMethod() {
		// Hides the keyboard using the window of whichever view holds focus; when no view is
		// focused, nothing happens.
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		IBinder iBinder = that.getCurrentFocus() != null ? that.getCurrentFocus().getWindowToken() : null;
		if (inputMethodManager != null && iBinder != null) {
			inputMethodManager.hideSoftInputFromWindow(iBinder,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onBackPressed() {
		ConnPlug.get().getSdoAnalyzeService().onEvent(that, "pajk_index_choose_return");
		super.onBackPressed();
	}

	/**
	 * The title-bar back logs the same return event as the system back and then calls finish
	 * directly.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cm_title_bar_left) {
			ConnPlug.get().getSdoAnalyzeService().onEvent(that, "pajk_index_choose_return");
			finish();
		}
	}

	/**
	 * 组织传递给会诊逻辑的参数
	 */
	private void prepare(ConsultUserInfo info) {
		// userInfo is rebuilt from info here; this is the patient sent with requestServeConsult
		// and serialized into the chat params.
		userInfo = new ConsultUserInfo();
		userInfo.personId = info.personId;
		userInfo.gender = info.gender;
		userInfo.monthBirthday = info.monthBirthday;
		userInfo.nickName = info.nickName;
		userInfo.flag = info.flag;
		userInfo.phone = info.phone;

		if (chiefComplaintParam == null) {
			chiefComplaintParam = new ChiefComplaintParam();
		}
		chiefComplaintParam.patientUserId = userInfo.personId;
		chiefComplaintParam.patientName = userInfo.nickName;
		chiefComplaintParam.gender = userInfo.gender;
		String phoneNumber = userInfo.phone;
		// The phone reaches the chief complaint only when both checks pass; otherwise phoneNo
		// keeps whatever value came in through the intent.
		if (TextRegularUtil.isPhoneNumber(phoneNumber) && TextRegularUtil.isMobileNO(phoneNumber)) {
			chiefComplaintParam.phoneNo = phoneNumber;
		}
		chiefComplaintParam.age = userInfo.monthBirthday;
		if (extendParam == null) {
			extendParam = new ChiefComplaintExtendParam();
		}
		// The location arrives asynchronously. When the response is non-empty and parses,
		// extendParam is marked as located and given it. The chief complaint is then saved to the
		// local JSON cache under ChiefComplaintParam_cache, and this save runs even when no
		// location comes back.
		ConnPlug.get().getUserProfileService().getLocation(this.mProxyActivity, new JsonCallback() {
			@Override
			public void callback(String response) {
				if (!TextUtils.isEmpty(response)) {
					LocationInfo locationInfo = JsonUtil.json2Object(response, LocationInfo.class);
					if (locationInfo != null) {
						extendParam.isLocated = true;
						extendParam.location = locationInfo;
					}
				}
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("chiefComplaintParam", JsonUtil.obj2Json(chiefComplaintParam));
				ConnPlug.get().getLocalJsonCache().save(that, "ChiefComplaintParam_cache", chiefComplaintParam);
			}
		});
	}

	/**
	 * 提交数据
	 * 1.直接请求会诊
	 * 2.需要先添加患者，再请求会诊
	 */
	public void submitData(ConsultUserInfo info) {
		// The order matters: the upload-patient scene saves through the presenter and stops, and
		// the just-choose scene returns the patient to the caller. Only after both is query
		// needed.
		if (uploadConsultUserInfo()) {
			doUploadConsultUserInfo(info);
			return;
		}
		if (checkJustChoosePatient(info)) {
			return;
		}

		if (query == null) {
			Logger.d("query is null");
			return;
		}

		prepare(info);
		// In the health or online consulting scenes the plugin page is opened and the method ends,
		// so no request is sent from here.
		if (isFromOnLineDepartmentOrHealthConsulting() && handleFromOnLineDepartmentOrHealthConsulting()) return;
		showProgressDialog("");
		Logger.d("query:" + JsonUtil.obj2Json(query));
		Logger.d("chiefComplaintParam:" + JsonUtil.obj2Json(chiefComplaintParam));
		Logger.d("extendParam:" + JsonUtil.obj2Json(extendParam));
		Logger.d("serviceType:" + serviceType);
		Logger.d("consultFeatures:" + JsonUtil.obj2Json(consultFeatures));
		// Fast and department-code channels pick a consultant by key and feature, with the request
		// built using 1. Other channels treat chooseKey as a doctor id, using 0 when it is empty.
		if (query.chooseFeature == SourceFromMask.ConsultChannelFeature.FAST_CONSULT.getMask()
				|| query.chooseFeature == SourceFromMask.ConsultChannelFeature.DEPTCODE_CONSULT.getMask()) {
			ChooseConsultantReq.ChooseConsultant chooseConsultant = new ChooseConsultantReq.ChooseConsultant(query.chooseKey, query.chooseFeature);
			ChooseConsultantReq chooseConsultantReq = new ChooseConsultantReq(1, chooseConsultant);
			mPresenter.chooseConsultant(chooseConsultantReq);
		} else {
			long doctorId = Long.valueOf(TextUtils.isEmpty(query.chooseKey) ? ("0") : query.chooseKey);
			mPresenter.getDoctorInfo(doctorId);
		}
	}

	@Override
	public void onResponse(ResponseEvent t) {
		IResponseParser parser = null;
		if (t.requestCode == JKQuestionerContract.Presenter.CODE_CONSULT_BRAIN_CHOOSE_CONSULTANT) {
			parser = new ChooseConsultantParse(chooseConsultantCallback);
		} else if (t.requestCode == JKQuestionerContract.Presenter.CODE_DOCTOR_MANAGER_GET_DOCTOR_INFO) {
			parser = new GetDoctorInfoParse(getDoctorInfoCallback);
		} else if (t.requestCode == JKQuestionerContract.Presenter.CODE_CHOOSE_AND_GET_CONSULTING_CONTEXT) {
			parser = new ChooseAndGetConsultContexParse(chooseAndGetConsultContextCallback);
		} else if (t.requestCode == JKQuestionerContract.Presenter.CODE_CHECK_CONSULT_SERVICE) {
			parser = new CheckConsultServiceParse(checkConsultSerivceParseCallback, doctorId);
		} else if (t.requestCode == JKQuestionerContract.Presenter.CODE_SERVE_CHECK
				|| t.requestCode == JKQuestionerContract.Presenter.CODE_GET_POLLING_INFO) {
			parser = new ServeCheckParse(serviceCheckParseCallabck);
		} else {
			Log.e(TAG, "onResponse()------> requestcode not defined");
		}
		if (parser != null) {
			parser.parse(t);
		}

	}

	@Override
	public void onSaveAndGetConsultUser(ConsultUserInfo consultUserInfo) {
		if (checkJustChoosePatient(consultUserInfo)) {
			return;
		}
	}

	@Override
	public void showErrorMessage(int code, String errorMessage) {
		ToastUtil.show(that, errorMessage);
	}

	@Override
	public void showLoadView() {

	}

	@Override
	public void dismissLoadView() {

	}

	/**
	 * The positive button shows a progress dialog and checks the consult service again for the
	 * existing doctor; the negative button opens the IM with that doctor.
	 */
	private void showFinishLastPop(final DoctorInfo doctorInfo) {
		final DoctorInfo existingDoctorInfo = doctorInfo;
		ConsultPopUtil.showFinishLastPop(that, existingDoctorInfo, new IBtnClickListener() {
			@Override
			public void doPositiveClick() {
				showProgressDialog("");
				PollingQuery query = createPollingQuery(existingDoctorInfo.doctorId);
				mPresenter.checkConsultService(query, getExtraConsultFeatures());
			}

			@Override
			public void doNagitiveClick() {
				SchemeUtil.startDoctorIm(that, doctorInfo.doctorId);
			}
		});
	}

	/**
	 * Features supplied by the intent take priority; otherwise a default is built from
	 * serviceType, as a new object on each call.
	 */
	public ConsultFeatures getExtraConsultFeatures() {
		if (consultFeatures == null) {
			return createConsultFeatures(serviceType);
		} else {
			return consultFeatures;
		}
	}

	/**
	 * The defaults are: not free, the normal user tag, and the doctor-consult source mask.
	 */
	private ConsultFeatures createConsultFeatures(int serviceType) {
		ConsultFeatures consultFeatures = new ConsultFeatures();
		consultFeatures.serviceType = serviceType;
		consultFeatures.sourceFromMask = SourceFromMask.getDoctorConsultSource();
		consultFeatures.isFree = false;
		consultFeatures.userTagMask = UserTagMask.NORMAL.getMask();
		return consultFeatures;
	}

	/**
	 * 构建轮询参数
	 */
	private PollingQuery createPollingQuery(long doctorId) {
		PollingQuery query = new PollingQuery();
		query.doctorId = doctorId;
		query.rateFlag = 1;
		return query;
	}

	@Override
	public void onDestroy() {
		// Exceptions from unregistering are swallowed, for example when the receiver is no longer
		// registered.
		super.onDestroy();
		try {
			getApplicationContext().unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
		}
	}

	private void setLastActivitySelfFinished() {
		// The broadcast goes out first so other registered instances also close; then this one
		// sets RESULT_OK and finishes.
		that.sendBroadcast(new Intent(ACTION_FINISH_MYSELF_FROM_CQ));
		that.setResult(Activity.RESULT_OK);
		finish();
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Finishes only when the incoming action matches.
			if (ACTION_FINISH_MYSELF_FROM_CQ.equals(intent.getAction())) {
				JKQuestionerActivity.this.finish();
			}
		}
	};

	/**
	 * 是否是从一级科室进来的
	 */
	private boolean isFromOnLineDepartmentOrHealthConsulting() {
		return this.mSceneParser.isHealthOrOnLineConsulting();
	}

	private long doctorId;

	private DoctorInfo existingDoctorInfo;

	/**
	 * 处理是从一级科室进来的逻辑
	 */
	private boolean handleFromOnLineDepartmentOrHealthConsulting() {
		// Health consulting goes to the charge-doctor page and online consulting to the
		// charge-department page; other scenes return false, so submitData continues with its own
		// requests. The plugin intent carries the chat params as JSON plus the raw scheme biz
		// params.
		Class targetPluginActivity = null;
		if (this.mSceneParser.isHealthConsulting()) {
			targetPluginActivity = ChooseChargeDoctorActivity.class;
		} else if (this.mSceneParser.isOnLineConsulting()) {
			targetPluginActivity = ChooseChargeDepartmentActivity.class;
		}
		if (targetPluginActivity != null) {
			// Uses the saved doctorId field, which is 0 unless a callback stored one.
			ChatParams chatParams = builderChatParams(doctorId);
			DLIntent intent = new DLIntent();
			intent.setPluginClass(targetPluginActivity);
			intent.putExtra("extra_json", JsonUtil.obj2Json(chatParams));
			intent.putExtra("ext_scheme_data", mSceneParser.getSchemeBizParamsJson());
			PluginActivityUtil.pluginPage2Activity(this, intent);
			return true;
		}
		return false;
	}

	/**
	 * 准备chat参数
	 */
	private ChatParams builderChatParams(long doctorId) {
		// The charge type is DEFAULT without existing doctor info, YES when that doctor is
		// charged, and NO when not. Scene 2 and the fast-consult source mask are fixed, and the
		// other fields are JSON copies of the current state.
		ChargeType chargeType = existingDoctorInfo == null ? ChargeType.CHARGE_DEFAULT : existingDoctorInfo.isCharged ? ChargeType.CHARGE_YES : ChargeType.CHARGE_NO;
		return new ChatParams.Builder().doctorId(doctorId)
				.chooseDoctorQueryJson(JsonUtil.obj2Json(query))
				.chiefComplaintParamJson(JsonUtil.obj2Json(chiefComplaintParam))
				.chiefComplaintExtendParamJson(JsonUtil.obj2Json(extendParam))
				.consultUserInfoJson(JsonUtil.obj2Json(userInfo))
				.consultFeaturesJson(JsonUtil.obj2Json(consultFeatures))
				.scene(2)
				.sourceFromMask(SourceFromMask.ConsultChannelFeature.FAST_CONSULT.getMask())
				.serviceType(serviceType)
				.chargeType(chargeType)
				.build();
	}

	/**
	 * True only in the upload-patient scene.
	 */
	private boolean uploadConsultUserInfo() {
		if (mSceneParser.isUploadPatient()) {
			return true;
		}
		return false;
	}

	private void doUploadConsultUserInfo(ConsultUserInfo consultUserInfo) {
		// Flag 1 is forced before saving, whatever updateFlag returned.
		consultUserInfo.flag = 1;
		this.mPresenter.saveAndGetConsultUser(consultUserInfo);
	}

	/**
	 * Returns the patient as JSON under result_patient_info with RESULT_OK and closes the screen;
	 * returning true tells callers to stop.
	 */
	private boolean checkJustChoosePatient(ConsultUserInfo consultUserInfo) {
		if (mSceneParser.isJustChoosePatient()) {
			EventHelperUtils.onEventKV(this.that, "pajk_doctor_guide_patient_add_click",
					"nick", consultUserInfo.nickName,
					"da_source", ((mSceneParser == null || mSceneParser.getSchemeBizParams() == null) ? "" : mSceneParser.getSchemeBizParams().da_source),
					"da_biz_type", ((mSceneParser == null || mSceneParser.getSchemeBizParams() == null) ? "" : mSceneParser.getSchemeBizParams().da_biz_type));
			Intent data = new Intent();
			data.putExtra("result_patient_info", JsonUtil.obj2Json(consultUserInfo));
			this.that.setResult(Activity.RESULT_OK, data);
			this.finish();
			return true;
		}
		return false;
	}

	/*
	*开启插件机器页面
	*
	*/
	private void startPluginRobotActivity(long doctorId) {
		// These chat params carry the doctor id that was passed in, not the saved field.
		ChatParams chatParams = builderChatParams(doctorId);
		Log.d(TAG,"startPluginRobotActivity()--->: 人机切换跳转入参: chatParamsJson="+JsonUtil.obj2Json(chatParams));
		ActivityNavigator.pluginActivity2RobotActivity(this.that,chatParams);
	}
}
