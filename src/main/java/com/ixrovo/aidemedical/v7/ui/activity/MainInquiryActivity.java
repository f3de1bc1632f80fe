/*
 * Collects a symptom description and optional picked images, then passes them to
 * JKChoiceQuestionerActivity as string extras. onCreate builds the views through init, which also
 * creates the presenter and its image picker; the picker callback keeps the current image list in
 * mImgs. The next button checks the description and merges it with the chief complaint, consult
 * features and doctor id read from this activity's intent extras. It then starts the plugin
 * activity for a result with request code MAIN_INQUIRY_TYPE. This screen closes when that activity
 * returns RESULT_OK, or when the ACTION_FINISH_MYSELF_FROM_CQ broadcast arrives.
 */
package com.ixrovo.aidemedical.v7.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.BaseActivity;
import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChiefComplaintExtendParam;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChiefComplaintParam;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChooseDoctorQuery;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultFeatures;
import com.ixrovo.aidemedical.v7.entities.inquiry.constants.SourceFromMask;
import com.ixrovo.aidemedical.v7.listener.NoDoubleClickListener;
import com.ixrovo.aidemedical.v7.presenter.MainInquiryContract;
import com.ixrovo.aidemedical.v7.presenter.MainInquiryPresenter;
import com.ixrovo.aidemedical.v7.ui.widget.KeyboardListenerView;
import com.ixrovo.aidemedical.v7.ui.widget.RestrictEditTextView;
import com.ixrovo.aidemedical.v7.utils.ConsultFeaturesFactory;
import com.ixrovo.aidemedical.v7.utils.EventHelperUtils;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.aidemedical.v7.utils.ToastUtil;
import com.ixrovo.consultation.connectionplug.CameraPickerService;
import com.ryg.dynamicload.internal.DLIntent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainInquiryActivity extends BaseActivity implements View.OnClickListener, MainInquiryContract.View {

    private ScrollView mScrollView;
    private LinearLayout mImageUploadLayout;
    private View mUploadImagePromptLayout;
    private View mAddImageButton;
    private TextView mPositionDataHintView;
    private RestrictEditTextView mEditTextViewLayout;
    private View mRootView;
    private MainInquiryContract.Presenter presenter;


    /**
     * Request code for the questioner screen; onActivityResult sends every other code to the image
     * picker.
     */
    public static final int MAIN_INQUIRY_TYPE = 10002;
    /**
     * Upper limit on description length, applied to the input in initSymptomDescView.
     */
    public static final int COMMENT_MAX_LENGTH = 300;
    private int mSelectedIndex = -1;

    private ArrayList<String> mTags = new ArrayList<String>();
    private List<String> mImgs = new ArrayList<String>();

    /**
     * getDescription refuses any description shorter than this.
     */
    private int COMMENT_MIN_LENGTH = 10;

    /**
     * Broadcast action that the receiver below listens for; receiving it closes this screen.
     */
    public static final String ACTION_FINISH_MYSELF_FROM_CQ =
            "com.pingan.consultation.InquiryMessageActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main_in_quiry);
        init();
        // The receiver is registered on the application context, which outlives this activity, so
        // the matching unregister in onDestroy is what detaches it.
        getApplicationContext().registerReceiver(mBroadcastReceiver, new IntentFilter(ACTION_FINISH_MYSELF_FROM_CQ));
    }

    @Override
    public void onDestroy() {
        getApplicationContext().unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    protected void setViewProperties() {
        mViewProperties = ACTIVITY_SUPPORT_NETWORK | ACTIVITY_SUPPORT_TITLE_BAR;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    /**
     * Called from onCreate after the content view is set. It ends by calling initData, so the
     * presenter exists once onCreate returns.
     */
    public void init() {
        setTitle(R.string.inquiry_message_title);
        TextView tvBack = (TextView) findViewById(R.id.cm_title_bar_left);
        mScrollView = (ScrollView) findViewById(R.id.inquiry_message_scrollView);
        mUploadImagePromptLayout = findViewById(R.id.inquiry_upload_image_prompt);
        mImageUploadLayout = (LinearLayout) findViewById(R.id.inquiry_images_layout);
        mPositionDataHintView = (TextView) findViewById(R.id.position_data_hint_id);
        mAddImageButton = findViewById(R.id.inquiry_add_image);
        tvBack.setOnClickListener(this);
        findViewById(R.id.inquiry_next_button).setOnClickListener(mNextListener);
        KeyboardListenerView mRootView = (KeyboardListenerView) findViewById(R.id.activity_inquiry_message_layout);
        mRootView.setSoftKeyBoardListener(keyBoardListener);
        mPositionDataHintView.setText(R.string.position_data_hint);
        // The keyboard starts hidden and the window resizes when it appears; keyBoardListener then
        // scrolls the input into view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initData();
        initSymptomDescView();
    }

    @Override
    public void initData() {
        Log.e("MainInquiryActivity", "initData()");
        presenter = new MainInquiryPresenter(this, this);
        // The picker is bound to the root layout and the add-image button; each finished pick
        // replaces mImgs with the returned list, which getImageUrls later joins.
        presenter.initImagePicker(that, findViewById(R.id.activity_inquiry_message_layout), mAddImageButton, new CameraPickerService.Callback() {
            @Override
            public void onImagePickerFinish(List<String> list) {
                mImgs = list;
                // Passes true when at least one image was picked; a null or empty list passes
                // false.
                hideImageUploadTips(list != null && list.size() > 0);
            }
        });
    }

    protected void hideImageUploadTips(boolean imagesIsEmpty) {
        LinearLayout layout = (LinearLayout) findViewById(R.id.inquiry_upload_image_prompt);
        if (layout != null) {
            // True hides the upload prompt and false shows it.
            layout.setVisibility(imagesIsEmpty ? View.GONE : View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cm_title_bar_left:
                finish();
                break;
            default:
                break;
        }
    }

    /******************拍照相关*************************/


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes other than MAIN_INQUIRY_TYPE belong to the image picker and go to the presenter.
        // For the questioner screen only RESULT_OK closes this one, so a cancel returns the user
        // to the filled-in form.
        if (requestCode != MAIN_INQUIRY_TYPE){
            presenter.handImagePicker(requestCode, resultCode, data);
        }else{
            if(resultCode==RESULT_OK){
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void setPresenter(MainInquiryContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 布局输入框的初始化
     */
    private void initSymptomDescView() {
        mEditTextViewLayout = (RestrictEditTextView) findViewById(R.id.inquiry_describing_symptoms);
        if (mEditTextViewLayout.getEditText() != null) {
            mEditTextViewLayout.getEditText().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventHelperUtils.onEvent(that, "pajk_cons_cmp_submit");
                }
            });
        }
        mEditTextViewLayout.setMinLines(7);
        mEditTextViewLayout.setMaxLines(7);
        mEditTextViewLayout.setHintColor(R.color.hint_color);
        mEditTextViewLayout.setMaxLength(COMMENT_MAX_LENGTH);
        mEditTextViewLayout.setTextSize(16.0F);
        mEditTextViewLayout.setParent_scrollview(mScrollView);
        mEditTextViewLayout.setHint(getString(R.string.describing_doctor_inquiry_hint));
        // A description in the chief complaint extra fills the input in advance; a missing extra
        // or an empty description leaves the hint showing.
        ChiefComplaintParam chief = getChiefComplaintParam();
        if (chief == null || TextUtils.isEmpty(chief.description)) {
        } else {
            mEditTextViewLayout.getEditText().setText(chief.description);
        }

    }

    private String getDescription() {
        String description = mEditTextViewLayout.getEditValue();
        // With the minimum of 10, a 9-character entry shows the toast, logs a blocked-submit event
        // and returns null. A 12-character entry comes back as 13 characters, with a full stop
        // appended.
        if (TextUtils.isEmpty(description) || description.length() < COMMENT_MIN_LENGTH) { // 输入字小于10（COMMENT_MIN_LENGTH），toast提示
            ToastUtil.show(that,getString(R.string.description_doctor_inquiry_prompt_new, COMMENT_MIN_LENGTH + ""));
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("submit_error", "block_by_descLength");
            EventHelperUtils.onEventMap(that, "pajk_cons_quick_click", null, map);
            return null;
        }
        return description + "。";
    }

    private String getImageUrls() {
        // Joins the picked images with commas, e.g. [a, b, c] becomes a,b,c; no images give an
        // empty string.
        String imageUrls = "";
        int size = mImgs.size();
        if (size > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(mImgs.get(0));
            for (int i = 1; i < size; i++) {
                String img = mImgs.get(i);
                sb.append(",").append(img);
            }
            imageUrls = sb.toString();
        }
        return imageUrls;
    }


    private long getDoctorId() {
        long doctorId = 0l;
        Intent intent = getIntent();
        if (intent == null) return doctorId;
        // The id arrives as a string extra. If it is absent the result is 0, and a non-numeric
        // value makes Long.parseLong throw NumberFormatException.
        String doctor_id = getIntent().getStringExtra("doctor_id");

        if (doctor_id != null) {
            doctorId = Long.parseLong(doctor_id);
        }
        return doctorId;
    }

    public int getServiceType() {
        int serviceType = 0;
        Intent intent = getIntent();
        if (intent == null) return serviceType;
        String strServiceType = getIntent().getStringExtra("service_type");

        // A null or empty extra leaves 0; any other text goes to Integer.parseInt, which throws if
        // it is not numeric.
        if (!TextUtils.isEmpty(strServiceType)) {
            serviceType = Integer.parseInt(strServiceType);
        }
        return serviceType;
    }

    public ChiefComplaintParam getChiefComplaintParam() {
        Intent intent = getIntent();
        if (intent == null) return null;
        String mChiefComplaintParam = getIntent().getStringExtra("chief_complaint_param");
        if (!TextUtils.isEmpty(mChiefComplaintParam)) {
            // The extra is parsed from JSON on every call; an absent or empty extra gives null.
            ChiefComplaintParam chiefComplaintParam = JsonUtil.json2Object(mChiefComplaintParam, ChiefComplaintParam.class);
            return chiefComplaintParam;
        }
        return null;
    }

    public ChiefComplaintExtendParam getChiefComplainExtendParam() {
        Intent intent = getIntent();
        if (intent == null) return null;
        String extendParam = getIntent().getStringExtra("chief_complaint_extend_param");
        if (!TextUtils.isEmpty(extendParam)) {
            ChiefComplaintExtendParam extendParamObj = JsonUtil.json2Object(extendParam, ChiefComplaintExtendParam.class);
            return extendParamObj;
        }
        return null;
    }


    public ConsultFeatures getExtraConsultFeatures() {
        String consultFeatureStr = getIntent().getStringExtra("key_consult_feature");
        if (!TextUtils.isEmpty(consultFeatureStr)) {
            ConsultFeatures consultFeatures = JsonUtil.json2Object(consultFeatureStr, ConsultFeatures.class);
            return consultFeatures;
        }
        return null;
    }


    private void startChooseQuestionerActivity(ChooseDoctorQuery query, int serviceType, ConsultFeatures consultFeatures, ChiefComplaintParam chiefComplaintParam) {
        // Every value is passed as a string: the query, features, chief complaint and extend param
        // as JSON, and the service type through String.valueOf. The extend param is read again
        // from this activity's intent and passed on unchanged.
        DLIntent intent = new DLIntent(getPackageName(), JKChoiceQuestionerActivity.class);
        intent.putExtra("key_choose_doctor_query", JsonUtil.obj2Json(query));
        intent.putExtra("service_type", String.valueOf(serviceType));
        intent.putExtra("key_consult_feature", JsonUtil.obj2Json(consultFeatures));
        intent.putExtra("chief_complaint_param", JsonUtil.obj2Json(chiefComplaintParam));
        intent.putExtra("chief_complaint_extend_param", JsonUtil.obj2Json(getChiefComplainExtendParam()));
        // Starting for a result with MAIN_INQUIRY_TYPE lets onActivityResult close this screen
        // when the next step reports RESULT_OK.
        startPluginActivityForResult(intent,MAIN_INQUIRY_TYPE);
    }



    private View.OnClickListener mNextListener = new NoDoubleClickListener(1000) {
        @Override
        public void onViewClick(View v) {
            String description = getDescription();
            // getDescription has already shown the toast when it returns null, so a too-short
            // entry just stops here.
            if (TextUtils.isEmpty(description)) {
                return;
            }
            EventHelperUtils.onEvent(that, "pajk_cons_submit_next");
            // A chief complaint from the intent is kept if present, so its other fields pass
            // through; only the description and image URLs are overwritten.
            ChiefComplaintParam chiefComplaintParam = getChiefComplaintParam();
            if (chiefComplaintParam == null) {
                chiefComplaintParam = new ChiefComplaintParam();
            }
            chiefComplaintParam.description = description;
            chiefComplaintParam.medicalRecordImgUrl = getImageUrls();
            ChooseDoctorQuery query = new ChooseDoctorQuery();
            ConsultFeatures consultFeatures = getExtraConsultFeatures();
            // Features from the intent take priority; otherwise the factory builds them from the
            // service type and the default source mask for DOCTOR_CONSULT.
            if (consultFeatures == null) {
                consultFeatures = ConsultFeaturesFactory.getInstance().createConsultFeatures(getServiceType(), SourceFromMask.getDefaultSourceFromMask(SourceFromMask.ConsultChannelFeature.DOCTOR_CONSULT.getMask()));
            }
                query.chooseFeature = SourceFromMask.ConsultChannelFeature.DOCTOR_CONSULT.getMask();
                // The doctor id is sent as a string key, so a missing doctor_id extra becomes "0".
                query.chooseKey = String.valueOf(getDoctorId());
                startChooseQuestionerActivity(query, getServiceType(), consultFeatures, chiefComplaintParam);
        }
    };


    KeyboardListenerView.SoftKeyBoardListener keyBoardListener = new KeyboardListenerView.SoftKeyBoardListener() {
        @Override
        public void onSoftKeyboardChanged(boolean isShow) {
            // When the keyboard shows, this waits 100 ms, scrolls until the input's top edge
            // reaches the top of the scroll view, and requests a redraw 500 ms later; hiding the
            // keyboard does nothing.
            if (isShow) {
                mScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.postInvalidateDelayed(500);
                        mScrollView.smoothScrollTo(0, mEditTextViewLayout.getTop());
                    }
                }, 100);
            }
        }
    };

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the finish action closes the screen; any other action is ignored.
            if (ACTION_FINISH_MYSELF_FROM_CQ.equals(action)) {
                finish();
            }
        }
    };
}
