/*
 * Collects a symptom description, an optional question tag and picked images, then launches a
 * questioner plugin activity with them as JSON extras. initData builds a SceneParser from the
 * launching intent and creates the presenter, which loads tags into addTags and drives the image
 * picker. A submission starts either from a commit button, which validates through
 * checkSubmitData, or from checking a tag, which submits at once; both go through
 * submitFastInquiry. Presenter callbacks run from handleConsultingContext to
 * handleGetRobotCourseListResult, which either creates an order or opens the robot chat and
 * broadcasts ACTION_FINISH_MYSELF_FROM_CQ. A receiver registered in onCreate and unregistered in
 * onDestroy finishes this screen when that action arrives.
 */
package com.ixrovo.aidemedical.v7.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.BaseFragmentActivity;
import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.adapter.TagAdapter;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChiefComplaintParam;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChooseAndGetConsultingContext;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChooseDoctorQuery;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultFeatures;
import com.ixrovo.aidemedical.v7.entities.inquiry.CourseOrderResult;
import com.ixrovo.aidemedical.v7.entities.inquiry.DoctorInfo;
import com.ixrovo.aidemedical.v7.entities.inquiry.RecommendTagResult;
import com.ixrovo.aidemedical.v7.entities.inquiry.TagModel;
import com.ixrovo.aidemedical.v7.entities.inquiry.constants.SourceFromMask;
import com.ixrovo.aidemedical.v7.entities.inquiry.constants.UserTagMask;
import com.ixrovo.aidemedical.v7.navigator.ActivityNavigator;
import com.ixrovo.aidemedical.v7.presenter.QuickInquiryContract;
import com.ixrovo.aidemedical.v7.presenter.QuickInquiryPresenter;
import com.ixrovo.aidemedical.v7.ui.pop.DoctorOffLineTipDialog;
import com.ixrovo.aidemedical.v7.ui.vmodel.QuickInquiryViewModel;
import com.ixrovo.aidemedical.v7.ui.vmodel.SceneParser;
import com.ixrovo.aidemedical.v7.ui.widget.KeyboardListenerView;
import com.ixrovo.aidemedical.v7.ui.widget.RestrictEditTextView;
import com.ixrovo.aidemedical.v7.ui.widget.taggroup.TagContainerLayout;
import com.ixrovo.aidemedical.v7.ui.widget.taggroup.TagView;
import com.ixrovo.aidemedical.v7.utils.EventHelperUtils;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.aidemedical.v7.utils.ToastUtil;
import com.ixrovo.consultation.connectionplug.CameraPickerService;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.UrlScheme;
import com.ixrovo.consultation.connectionplug.params.ChatParams;
import com.ryg.dynamicload.internal.DLIntent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuickInquiryActivity extends BaseFragmentActivity implements View.OnClickListener, QuickInquiryContract.View {


	public static final boolean IS_OLD_PLUGIN = false;
	/**
	 * Request code for the questioner activity (0x3e9 is 1001); onActivityResult sends every other
	 * request code to the presenter's image picker handling.
	 */
	public static final int INQUIRY_FAST_TYPE = 0x3e9;  //快速问诊类型
	/**
	 * Lowest description length that checkSubmitData accepts before it submits.
	 */
	public static final int COMMENT_MIN_LENGTH = 10;
	/**
	 * Caps both typed and pasted input in initSymptomDescView.
	 */
	public static final int COMMENT_MAX_LENGTH = 50;
	/**
	 * Broadcast action used both to send the finish signal in setLastActivitySelfFinished and as
	 * the filter of mBroadcastReceiver, so sending it also closes this activity.
	 */
	public static final String ACTION_FINISH_MYSELF_FROM_CQ = "com.pingan.consultation.InquiryMessageActivity";
	private RestrictEditTextView editTextView;

	private Button mCommitButton;
	private TextView mCommitButtonNew;

	private TagAdapter<TagModel> tagAdapter;
	private View tagEmptyView;

	/**
	 * Replaced as a whole by the image picker callback and joined into one comma-separated string
	 * by getImages.
	 */
	private List<String> mImages = new ArrayList<>();

	private QuickInquiryContract.Presenter mPresenter;
	/**
	 * Rebuilt by each submitFastInquiry call; handleGetRobotCourseListResult reads its tagModel,
	 * so a submission must come before the course result.
	 */
	private ChooseDoctorQuery query;
	/**
	 * Set together with doctorName and doctorImgUrl in handleConsultingContext and read by
	 * startRobotImActivity to build the chat parameters.
	 */
	private long doctorId;
	private String doctorName;
	public String coachId;
	//医生头像Url
	private String doctorImgUrl;
	/**
	 * Created from the launching intent in parseIntent; decides the title, which commit button
	 * shows, tag colouring, the offline dialog and the scene extras.
	 */
	private SceneParser mSceneParser;
	private QuickInquiryViewModel mQuickInquiryViewModel;
	/**
	 * Checking a tag submits straight away, without the length check that the commit buttons
	 * apply; unchecking a tag or a null tag does nothing.
	 */
	private TagAdapter.TagChangeListener<TagModel> tagChangeListener = new TagAdapter.TagChangeListener<TagModel>() {
		@Override
		public void tagChoose(final boolean isCheck, TagModel tag) {
			if (isCheck && tag != null) {
				Map<String, Object> map = new HashMap<>();
				map.put("label_name", tag.getTagName());
				// Scheme business parameters are optional, so the analytics map gets the source
				// fields only when they exist.
				if (mSceneParser.getSchemeBizParams() != null) {
					map.put("da_source", mSceneParser.getSchemeBizParams().da_source);
					map.put("da_biz_type", mSceneParser.getSchemeBizParams().da_biz_type);
				}
				EventHelperUtils.onEventMap(that, "pajk_index_cons_lable", null, map);
				//判断单选标签选中后无条件发起在线咨询
				TagModel mParam = getDescription(editTextView, tag);
				submitFastInquiry(mParam, getImages());
			}
		}
	};
	/**
	 * Recolours a chosen tag only in the health or online consulting scene; in other scenes the
	 * adapter keeps its own styling.
	 */
	private TagAdapter.OnTagSelectListener mOnTagSelectListener = new TagAdapter.OnTagSelectListener() {
		@Override
		public void onTagChoose(TagView tagView, boolean isChoose) {
			if (isChoose && mSceneParser.isHealthOrOnLineConsulting()) {
				tagView.setTagBackgroundColor(getResources().getColor(R.color.color_49a3f4));
				tagView.setTagTextColor(getResources().getColor(R.color.white));
			}
		}
	};

	@Override
	protected void setViewProperties() {
		// Combines the network and title-bar flags as a bit mask.
		mViewProperties = ACTIVITY_SUPPORT_NETWORK | ACTIVITY_SUPPORT_TITLE_BAR;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.ac_quick_inquiry);

		setTitle(R.string.quick_title);
		TextView leftView = findViewById(R.id.cm_title_bar_left);
		if (null != leftView) {
			leftView.setOnClickListener(this);
		}
		tagEmptyView = findViewById(R.id.tag_empty);

		TagContainerLayout tagGroup = findViewById(R.id.tagContainerLayout);
		tagAdapter = new TagAdapter<>(this, tagGroup);
		tagAdapter.setmTagChangeListener(tagChangeListener);
		tagAdapter.setOnTagSelectListener(mOnTagSelectListener);

		KeyboardListenerView keyboardListenerView = findViewById(R.id.keyBoard_layout);
		keyboardListenerView.setSoftKeyBoardListener(keyBoardListener);

		initSymptomDescView();
		mCommitButton = findViewById(R.id.quick_button_bottom);
		if (null != mCommitButton) {
			mCommitButton.setOnClickListener(this);
		}
		mCommitButtonNew = findViewById(R.id.quick_button_bottom_new);
		if (null != mCommitButtonNew) {
			mCommitButtonNew.setOnClickListener(this);
		}
		// Resizing the window instead of panning lets the layout shrink around the keyboard, and
		// the keyboard is shown as soon as the screen opens.
		that.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	@Override
	public void initData() {

		// Must run first, because updateTitle, updateCommitButtonStatus and the analytics call
		// below all read mSceneParser.
		parseIntent();
		mQuickInquiryViewModel = new QuickInquiryViewModel();

		mPresenter = new QuickInquiryPresenter(this, this);
		// The tags are delivered later through addTags.
		mPresenter.getConsultTagService();

		View root = this.findViewById(R.id.keyBoard_layout);
		View choiceMedicalImg = root.findViewById(R.id.tv_question_medical_upload);
		// The picker result replaces mImages; the upload tip hides once at least one URL is
		// returned and shows again for a null or empty list.
		mPresenter.initImagePicker(that, root, choiceMedicalImg, new CameraPickerService.Callback() {
			@Override
			public void onImagePickerFinish(List<String> urls) {
				mImages = urls;
				EventHelperUtils.onEvent(that, "pajk_index_cons_add_pic");
				hideImageUploadTips(urls != null && urls.size() > 0);
			}
		});

		updateTitle();
		updateCommitButtonStatus();
		if (mSceneParser.getSchemeBizParams() != null) {
			EventHelperUtils.onEventKV(mProxyActivity, "pajk_med_submit_consult_onload", "da_source", mSceneParser.getSchemeBizParams().da_source,
					"da_biz_type", mSceneParser.getSchemeBizParams().da_biz_type);
		}
	}

	private boolean checkGuideConsultingJump(){
		if(mSceneParser.isGuideConsulting()){
			DLIntent intent = new DLIntent(getPackageName(), ConsultingGuideActivity.class);
			intent.putExtras(getIntent());
			startPluginActivityForResult(intent,INQUIRY_FAST_TYPE);
			return true;
		}
		return false;
	}

	private void startOldPluginQuicklyInquiry() {
		UrlScheme urlScheme = UrlScheme.create(that, "pajk://consult_quickly_inquiry_old_jump?");
		ConnPlug.get().processScheme(urlScheme);
		finish();
	}

	/**
	 * Without a health or online scene the title set in initView stays; the health check comes
	 * first, so it wins if both scenes match.
	 */
	private void updateTitle() {
		String titleString = null;
		if (mSceneParser.isHealthConsulting()) {
			titleString = "健康咨询";
		} else if (mSceneParser.isOnLineConsulting()) {
			titleString = "在线门诊";
		}
		if (!TextUtils.isEmpty(titleString)) {
			setTitle(titleString);
		}
	}

	/**
	 * The health or online scene shows the new-style commit button and hides the classic one; any
	 * other scene shows the classic one.
	 */
	private void updateCommitButtonStatus() {
		if (mSceneParser.isHealthOrOnLineConsulting() && null != mCommitButtonNew) {
			mCommitButton.setVisibility(View.GONE);
			mCommitButtonNew.setVisibility(View.VISIBLE);
		} else {
			mCommitButton.setVisibility(View.VISIBLE);
			mCommitButtonNew.setVisibility(View.GONE);
		}
	}

	/**
	 * Applies only in the online scene when the dialog says it is needed; its action button
	 * switches the scene and refreshes the title, while its dismiss callback closes the activity.
	 */
	private void checkOnLineConsultingServiceTime() {

		if (mSceneParser.isOnLineConsulting() && DoctorOffLineTipDialog.needShowDialog()) {
			final DoctorOffLineTipDialog dialog = new DoctorOffLineTipDialog();
			dialog.setOnActionClickListener(new DoctorOffLineTipDialog.OnActionClickListener() {
				@Override
				public void onClick() {
					mSceneParser.updateScene("7");
					updateTitle();
					dialog.dismiss();
					EventHelperUtils.onEvent(mProxyActivity, "pajk_med_stop_business_night_consult_click");
				}

				@Override
				public void onDismiss() {
					finish();
				}
			});
			dialog.showWindow(that);
			EventHelperUtils.onEvent(mProxyActivity, "pajk_med_stop_business_night_onload");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		EventHelperUtils.onResume(that, "pajk_med_submit_consult_onload");

		// Runs on every resume, so the check repeats each time the screen returns to the
		// foreground.
		checkOnLineConsultingServiceTime();
	}

	private void parseIntent() {
		mSceneParser = SceneParser.newInstance().parser(getIntent());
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
	public void showToast(int resId) {
		ToastUtil.show(that, resId);
	}

	@Override
	public void addTags(List<TagModel> tagList) {
		if (tagList != null && tagList.size() > 0) {
			tagEmptyView.setVisibility(View.GONE);
			tagAdapter.getmTagContainerLayout().setVisibility(View.VISIBLE);
		} else {
			tagEmptyView.setVisibility(View.VISIBLE);
			tagAdapter.getmTagContainerLayout().setVisibility(View.GONE);
		}
		tagAdapter.resetTags(tagList);

	}

	@Override
	public void handleTagService(RecommendTagResult recommendTagResponse) {

	}

	@Override
	public void handleConsultingContext(ChooseAndGetConsultingContext chooseAndGetConsultingContext) {
		//成功获取下一步请求所需要的参数

		if (null == chooseAndGetConsultingContext.doctorInfo) {
			ToastUtil.show(that, R.string.get_doctor_context_failt);
		} else {

			doctorId = chooseAndGetConsultingContext.doctorInfo.doctorId;
			doctorName = chooseAndGetConsultingContext.doctorInfo.name;
			doctorImgUrl = chooseAndGetConsultingContext.doctorInfo.imgUrl;

			if (chooseAndGetConsultingContext.doctorInfo.isCoach) {
				coachId = String.valueOf(doctorId);
				mPresenter.getRobotCourseList(coachId);
			} else {
				dismissDialog();
				ToastUtil.show(that, "获取标签信息错误");
			}
		}
	}

	/**
	 * 处理获取课程信息
	 *
	 * @param res 课程信息结果
	 */
	@Override
	public void handleGetRobotCourseListResult(CourseOrderResult res) {
		if (res.courseOrderList == null || res.courseOrderList.size() <= 0) {
			mPresenter.createConsultOrder(query.tagModel.coachId, query.tagModel.tagId);
		} else {
			startRobotImActivity();
		}
	}

	/**
	 * 打开医助页面
	 */
	@Override
	public void startRobotImActivity() {
		// Opens the chat with the doctor stored by handleConsultingContext, then closes this
		// screen and the progress dialog.
		ActivityNavigator.pluginActivity2RobotActivity(that, new ChatParams.Builder().doctorId(doctorId).doctorName(doctorName).build());
		setLastActivitySelfFinished();
		dismissDialog();
	}

	private void setLastActivitySelfFinished() {
		// Every receiver of this action finishes, including this activity's own
		// mBroadcastReceiver.
		Intent intent = new Intent(ACTION_FINISH_MYSELF_FROM_CQ);
		that.sendBroadcast(intent);
		// RESULT_OK tells the launching activity that the flow finished.
		that.setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onDestroy() {
		// The presenter is released before the base class tears the activity down.
		if (mPresenter != null) {
			mPresenter.destroy();
		}
		super.onDestroy();

		// Unregistering a receiver that is not registered throws, so every exception here is
		// ignored.
		try {
			getApplicationContext().unregisterReceiver(mBroadcastReceiver);
		} catch (Exception execption) {
		}
	}

	@Override
	public void setPresenter(QuickInquiryContract.Presenter presenter) {
		mPresenter = presenter;
	}

	private void initSymptomDescView() {
		editTextView = findViewById(R.id.et_comment_qt);
		// Two fixed lines and COMMENT_MAX_LENGTH characters for both typing and pasting.
		editTextView.showCount(false);
		editTextView.setOnDescChangeListener(onDescChangeListener);
		if (null != editTextView) {
			editTextView.setMinLines(2);
			editTextView.setMaxLength(COMMENT_MAX_LENGTH);
			editTextView.setMaxPasteLength(COMMENT_MAX_LENGTH);
			editTextView.setMinLines(2);
			editTextView.setMaxLines(2);
			editTextView.setHint(getString(R.string.question_desc_hint));
			editTextView.setHintColor(R.color.textarea_hint_color);
			if (null != editTextView.getEditText()) {
				editTextView.getEditText().setOnClickListener(this);
			}
		}
	}

	RestrictEditTextView.OnDescChangeListener onDescChangeListener = new RestrictEditTextView.OnDescChangeListener() {
		@Override
		public void onDescChange() {
			setButtonBackground();
		}
	};

	/**
	 * When the keyboard opens, the scroll view moves the edit box to its top after a 100 ms delay,
	 * which lets the resized layout settle first.
	 */
	KeyboardListenerView.SoftKeyBoardListener keyBoardListener = new KeyboardListenerView.SoftKeyBoardListener() {
		@Override
		public void onSoftKeyboardChanged(boolean isVisible) {
			if (isVisible) {
				final ScrollView scrollView = findViewById(R.id.sv_view);
				scrollView.postDelayed(new Runnable() {
					@Override
					public void run() {
						scrollView.smoothScrollTo(0, editTextView.getTop());
					}
				}, 100);
			}
		}

	};

	public void setButtonBackground() {

	}

	/**
	 * Passing true hides the upload tip; passing false shows it again.
	 */
	protected void hideImageUploadTips(boolean infoVisible) {
		LinearLayout ll_img_upload_tip = findViewById(R.id.ll_img_upload_tip);
		if (null != ll_img_upload_tip) {
			ll_img_upload_tip.setVisibility(infoVisible ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// The back arrow logs and finishes, the et_input id only logs, and both commit buttons go
		// through validation.
		switch (v.getId()) {
			case R.id.cm_title_bar_left:
				EventHelperUtils.onEvent(that, "pajk_index_cons_return");
				finish();
				break;
			case R.id.et_input:
				EventHelperUtils.onEvent(that, "pajk_index_cons_cmp");
				break;
			case R.id.quick_button_bottom:
			case R.id.quick_button_bottom_new:
				checkSubmitData();
				break;

		}
	}

	/**
	 * 校验提交数据
	 */
	private void checkSubmitData() {
		// Merges the chosen tag with the typed text; a null result or an empty description shows a
		// prompt, logs the source fields (empty strings when absent) and stops.
		TagModel mParam = getDescription(editTextView, tagAdapter.getChooseTag());
		//判断必选内容否为空
		if (mParam == null || TextUtils.isEmpty(mParam.description)) {
			ToastUtil.show(that, "请选择问题标签或描述病情");
			EventHelperUtils.onEventKV(that, "pajk_index_cons_submit_fail_notInput", "da_source", mSceneParser.getSchemeBizParams() != null ? mSceneParser
					.getSchemeBizParams().da_source : "", "da_biz_type", mSceneParser.getSchemeBizParams() != null ? mSceneParser.getSchemeBizParams().da_biz_type
					: "");
			return;
		}
		//判断描述内容的字数是否少于10个字
		int descriptionLength = mParam.description.length() - 1;
		if (descriptionLength < COMMENT_MIN_LENGTH) {
			EventHelperUtils.onEventKV(that, "pajk_index_cons_submit_fail_length", "da_source", mSceneParser.getSchemeBizParams() != null ? mSceneParser
					.getSchemeBizParams().da_source : "", "da_biz_type", mSceneParser.getSchemeBizParams() != null ? mSceneParser.getSchemeBizParams().da_biz_type
					: "");
			ToastUtil.show(that, getString(R.string.description_doctor_inquiry_prompt_new, String.valueOf(COMMENT_MIN_LENGTH)));
			return;
		}
		submitFastInquiry(mParam, getImages());
	}

	/**
	 *  获取多个picture的url之间逗号分隔
	 *
	 * @return imageUrlStr
	 */
	private String getImages() {
		// For mImages of "a" and "b" the loop builds "a,b," and the trailing comma is removed,
		// giving "a,b"; a null or empty list gives "".
		StringBuilder altogetherImage = new StringBuilder(100);
		if (mImages != null) {
			for (String url : mImages) {
				altogetherImage.append(url).append(",");
			}
		}
		String imageStr = altogetherImage.toString();
		if (imageStr.length() > 0 && imageStr.endsWith(",")) {
			imageStr = imageStr.substring(0, imageStr.length() - 1);
		}
		return imageStr;
	}

	/**
	 * 获取选择描述
	 */
	private TagModel getDescription(RestrictEditTextView restrictEditTextView, TagModel tag) {
		// A null view yields null, which checkSubmitData treats the same as an empty description.
		if (restrictEditTextView == null) {
			return null;
		}
		// The view model builds the TagModel from the tag and the text; the tag can be null when
		// none is chosen.
		return mQuickInquiryViewModel.getDescription(tag, restrictEditTextView.getText());
	}

	/**
	 *  快捷问诊入口
	 */
	private void submitFastInquiry(TagModel mParam, String medicalRecordImgUrl) {
		EventHelperUtils.onEventKV(that, "pajk_index_cons_submit_success_no", "da_source", mSceneParser.getSchemeBizParams() != null ? mSceneParser.getSchemeBizParams()
				.da_source : "", "da_biz_type", mSceneParser.getSchemeBizParams() != null ? mSceneParser.getSchemeBizParams().da_biz_type : "");
		// The query and the features both carry the fast-consult mask; query keeps the model so
		// later presenter callbacks can read its coach and tag ids.
		query = new ChooseDoctorQuery();
		ConsultFeatures consultFeatures = new ConsultFeatures();
		query.chooseFeature = SourceFromMask.ConsultChannelFeature.FAST_CONSULT.getMask();
		consultFeatures.sourceFromMask = SourceFromMask.ConsultChannelFeature.FAST_CONSULT.getMask();

		query.chooseKey = mParam.description;
		query.tagModel = mParam;

		// Service type 0 is sent twice: inside the features JSON and as the string "0" in its own
		// extra.
		Integer serviceType = 0;
		consultFeatures.serviceType = serviceType;
		consultFeatures.isFree = false;

		int userTagMask = UserTagMask.NORMAL.getMask();
		consultFeatures.userTagMask = userTagMask;

		ChiefComplaintParam chiefComplaintParam = new ChiefComplaintParam();
		chiefComplaintParam.tagModel = mParam;
		chiefComplaintParam.description = mParam.description;
		chiefComplaintParam.medicalRecordImgUrl = medicalRecordImgUrl;

		DLIntent intent = new DLIntent(getPackageName(), JKChoiceQuestionerActivity.class);
		intent.putExtra("key_choose_doctor_query", JsonUtil.obj2Json(query));
		intent.putExtra("service_type", String.valueOf(serviceType));
		intent.putExtra("key_consult_feature", JsonUtil.obj2Json(consultFeatures));
		intent.putExtra("chief_complaint_param", JsonUtil.obj2Json(chiefComplaintParam));
		// -1 is the default passed to getScene, so the scene extra is added only when the intent
		// carried a scene.
		if (mSceneParser.getScene(-1) != -1) {
			intent.putExtra("scene", mSceneParser.getSceneStr());
		}
		if (mSceneParser.getSchemeBizParamsJson() != null) {
			intent.putExtra("ext_scheme_data", mSceneParser.getSchemeBizParamsJson());
		}
		// The result comes back under INQUIRY_FAST_TYPE, and onActivityResult closes this screen
		// when it is RESULT_OK.
		startPluginActivityForResult(intent, INQUIRY_FAST_TYPE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Non-inquiry codes come from the image picker; an inquiry result other than RESULT_OK
		// keeps the screen open, and super is called in every case.
		if (INQUIRY_FAST_TYPE != requestCode) {
			mPresenter.handImagePicker(requestCode, resultCode, data);
		} else if (resultCode == RESULT_OK) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Ignores any other action, since only this action's filter is registered.
			if (ACTION_FINISH_MYSELF_FROM_CQ.equals(action)) {
				finish();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered on the application context, which is the same context onDestroy uses to
		// unregister it.
		getApplicationContext().registerReceiver(mBroadcastReceiver, new IntentFilter(ACTION_FINISH_MYSELF_FROM_CQ));
	}
}
