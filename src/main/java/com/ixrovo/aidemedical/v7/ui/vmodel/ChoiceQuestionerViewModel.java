/*
 * Turns a chosen patient into a consultation request and moves the user to the next screen based
 * on server replies. attachChatParams parses the ChatParams JSON into query, complaint, feature
 * and user fields. submitData then copies the patient into those fields through prepare, shows a
 * progress dialog, and asks the presenter either for a consulting context directly or for doctor
 * info first. Each reply comes back through onResponse, which picks a parser by request code and
 * binds it to one of the callback fields; those callbacks make follow-up presenter calls or open
 * the IM, video-pay or robot screens. The doctorId field is shared state: one callback saves it,
 * and later steps read it.
 */
package com.ixrovo.aidemedical.v7.ui.vmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.ixrovo.aidemedical.v7.BaseFragmentActivity;
import com.ixrovo.aidemedical.v7.entities.ResponseEvent;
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
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.aidemedical.v7.utils.Logger;
import com.ixrovo.aidemedical.v7.utils.SchemeUtil;
import com.ixrovo.aidemedical.v7.utils.TextRegularUtil;
import com.ixrovo.aidemedical.v7.utils.ToastUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.callback.JsonCallback;
import com.ixrovo.consultation.connectionplug.params.ChatParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChoiceQuestionerViewModel implements ChoiceQuestionerContract.View, View.OnClickListener {
    private static String TAG = ChoiceQuestionerViewModel.class.getSimpleName();

    @Override
    public void onClick(View v) {
    }

    /**
     * Patient id set in initTransData: the complaint's patientUserId when it is positive,
     * otherwise the logged-in user's id.
     */
    private long mMatchPosition;
    /**
     * Context used for toasts, broadcasts, popups and navigation; getProxyActivity casts it to
     * Activity, so it must be an Activity whenever those paths run.
     */
    private Context mProxyContext;
    private long id;
    private String name;
    private int gender;
    private int ageMonth;
    private String phoneNumber;
    private boolean isMatch = false;
    private BaseFragmentActivity mBaseFragmentActivity;
    private Button newBtn;
    /**
     * updateFlag compares the submitted patient against the mList entry at this index.
     */
    private int selectedIndex = 0;
    private List<ConsultUserInfo> mList = new ArrayList<>();
    private ChooseDoctorQuery query;

    ChatParams mChatParams;
    private int serviceType;
    private ConsultFeatures consultFeatures;
    private ConsultFeatures checkServiceFeatures;
    private ChiefComplaintParam chiefComplaintParam;
    private ChiefComplaintExtendParam extendParam;
    private Map<String, Object> consultingContext;
    EmptyAgeDialog emptyAgeDialog;
    private boolean jumpChargeDoctorPage;

    private ServiceCheck serviceCheck;
    private ChoiceQuestionerContract.Presenter mPresenter;
    /**
     * Written only by saveDoctorId; read by the code-102 parser, the serve-check callback and the
     * positive choice of the continue dialog, and 0 until a save happens.
     */
    private long doctorId;
    /**
     * First parsed from the chat params JSON, then replaced by a fresh copy in prepare on every
     * submission.
     */
    ConsultUserInfo userInfo;
    private DoctorInfo existingDoctorInfo;


    /**
     * Besides storing the presenter, this starts loading the consult user at once, so each call
     * repeats that request; initData builds a ChoiceQuestionerPresenter without triggering the
     * load.
     */
    public void setPresenter(ChoiceQuestionerContract.Presenter presenter) {
        this.mPresenter = presenter;
        presenter.loadConsultUserById();
    }

    public ChoiceQuestionerViewModel(Context context, BaseFragmentActivity baseFragmentActivity) {
        mProxyContext = context;
        mBaseFragmentActivity = baseFragmentActivity;
        // The activity doubles as the plug context, which getPlugActivity casts and finishes when
        // the screen closes.
        mPlugContext = baseFragmentActivity;
    }

    public void initData() {
        mPresenter = new ChoiceQuestionerPresenter(mProxyContext, this);
    }

    /**
     * Must run before submitData(ConsultUserInfo), since query is filled only here; initTransData
     * reads chatParams directly, so it may not be null.
     */
    public void attachChatParams(ChatParams chatParams) {
        mChatParams = chatParams;
        initTransData();
    }

    private void initTransData() {
        // Later steps null-check query, userInfo, chiefComplaintParam and extendParam, so each
        // parse here may yield null without failing at this point.
        query = JsonUtil.json2Object(mChatParams.getChooseDoctorQueryJson(), ChooseDoctorQuery.class);
        chiefComplaintParam = JsonUtil.json2Object(mChatParams.getChiefComplaintParamJson(), ChiefComplaintParam.class);
        extendParam = JsonUtil.json2Object(mChatParams.getChiefComplaintExtendParamJson(), ChiefComplaintExtendParam.class);
        serviceType = mChatParams.getServiceType();
        consultFeatures = JsonUtil.json2Object(mChatParams.getConsultFeaturesJson(), ConsultFeatures.class);
        userInfo = JsonUtil.json2Object(mChatParams.getConsultUserInfoJson(), ConsultUserInfo.class);

        // A missing complaint param or a patientUserId of 0 falls back to the logged-in user's id.
        if (null != chiefComplaintParam && chiefComplaintParam.patientUserId > 0) {
            mMatchPosition = chiefComplaintParam.patientUserId;
        } else {
            mMatchPosition = ConnPlug.get().getUserProfileService().getUserId();
        }
    }

    /**
     * 1: id无效, 0: 与本地选中项一致, 2: 与本地选中项不一致
     */
    public int updateFlag(long id, String name, int sex, int ageMonth) {
        // Any id of 0 or below is rejected before the list is touched.
        if (id < 1) {
            return 1;
        }

        ConsultUserInfo item = new ConsultUserInfo();
        item.personId = id;
        item.nickName = name;
        item.gender = sex;
        item.monthBirthday = ageMonth;

        // mList must hold an entry at selectedIndex, or List.get throws IndexOutOfBoundsException;
        // whether 0 or 2 comes back depends on how ConsultUserInfo.equals compares the fields set
        // above.
        ConsultUserInfo matchItem = mList.get(selectedIndex);
        if (item.equals(matchItem)) {
            //可以直接使用，不需要重新上传数据
            return 0;
        }

        return 2;//信息与本地匹配上列表不符，需要上传新信息
    }

    /**
     * Builds the submission from this object's id, name, gender, age and phone fields and tags it
     * with updateFlag's result; for example, an id of 0 gives flag 1.
     */
    public void onStartChoiceDoctor() {
        ConsultUserInfo item = new ConsultUserInfo();
        item.personId = id;
        item.nickName = name;
        item.gender = gender;
        item.monthBirthday = ageMonth;
        item.flag = this.updateFlag(id, name, gender, ageMonth);
        item.phone = this.phoneNumber;
        submitData(item);
    }


    /**
     * Copies the item into a new userInfo and writes patient id, name, gender and month age into
     * chiefComplaintParam, creating it and extendParam when the parsed JSON had none; serveConsult
     * later receives all three objects.
     */
    private void prepare(ConsultUserInfo item) {
        userInfo = new ConsultUserInfo();
        userInfo.personId = item.personId;
        userInfo.gender = item.gender;
        userInfo.monthBirthday = item.monthBirthday;
        userInfo.nickName = item.nickName;
        userInfo.flag = item.flag;
        userInfo.phone = item.phone;

        if (null == chiefComplaintParam) {
            chiefComplaintParam = new ChiefComplaintParam();
        }

        chiefComplaintParam.patientUserId = userInfo.personId;
        chiefComplaintParam.patientName = userInfo.nickName;
        chiefComplaintParam.gender = userInfo.gender;
        String phoneNumber = userInfo.phone;
        // Only a number that passes both checks replaces phoneNo, so an invalid one leaves any
        // phone parsed from the JSON in place.
        if (TextRegularUtil.isPhoneNumber(phoneNumber) && TextRegularUtil.isMobileNO(phoneNumber)) {
            chiefComplaintParam.phoneNo = phoneNumber;
        }

        /**
         * 这里传的是月龄,而非年龄
         */
        chiefComplaintParam.age = userInfo.monthBirthday;

        if (null == extendParam) {
            extendParam = new ChiefComplaintExtendParam();
        }

        // prepare returns without waiting for this callback; if the callback fires after
        // submitData's request, extendParam gains its location only then.
        ConnPlug.get().getUserProfileService().getLocation(mProxyContext, new JsonCallback() {
            @Override
            public void callback(String s) {
                // An empty or unparsable location leaves isLocated as it was, but the cache save
                // below runs in either case.
                if (!TextUtils.isEmpty(s)) {
                    LocationInfo locationInfo = JsonUtil.json2Object(s, LocationInfo.class);
                    if (locationInfo != null) {
                        extendParam.isLocated = true;
                        extendParam.location = locationInfo;
                    }
                }

                // 保存本地json缓存
                ConnPlug.get()
                        .getLocalJsonCache()
                        .save(mProxyContext, "ChiefComplaintParam_cache",
                                chiefComplaintParam);
            }
        });

    }

    /**
     * This reparses all fields from the new params, replacing query, userInfo and the other
     * fields, then submits the userInfo parsed from that JSON, when there is one.
     */
    public void submitData(ChatParams updateChatParams) {
        this.attachChatParams(updateChatParams);
        if (null == userInfo) {
            Logger.d("userInfo is null");
            return;
        }
        this.submitData(userInfo);
    }

    public void submitData(ConsultUserInfo item) {
        // A null query means attachChatParams was not called or the query JSON did not parse;
        // nothing is prepared or shown then.
        if (null == query) {
            Logger.d("query is null");
            return;
        }

        this.prepare(item);

        // onResponse dismisses the dialog first, so any reply, whatever its code, closes it.
        mBaseFragmentActivity.showProgressDialog("");


        //跳过医生推荐,直接进行在线问诊
        if (query.chooseFeature == SourceFromMask.ConsultChannelFeature.FAST_CONSULT.getMask()
                || query.chooseFeature == SourceFromMask.ConsultChannelFeature.DEPTCODE_CONSULT.getMask()) {
            // Fast and department-code channels skip the doctor lookup and pass the chat params'
            // doctor id with consultFeatures as parsed, which can be null, rather than
            // getExtraConsultFeatures.
            mPresenter.getConsultingContext(mChatParams.getDoctorId(), consultFeatures);
        } else {
            // chooseKey holds the doctor id as text: "1234" gives 1234, an empty or null key gives
            // 0, and non-numeric text makes Long.valueOf throw NumberFormatException.
            long doctorId = Long.valueOf(TextUtils.isEmpty(query.chooseKey) ? "0" : query.chooseKey);
            mPresenter.getDoctorInfo(doctorId);
        }
    }

    /**
     * Broadcasts the same action string as ACTION_FINISH_MYSELF_FROM_CQ, marks the proxy activity
     * RESULT_OK and finishes the plug activity; either cast fails if its context is not an
     * Activity.
     */
    private void setLastActivitySelfFinished() {
        mProxyContext.sendBroadcast(new Intent(
                "com.pingan.consultation.InquiryMessageActivity"));
        getProxyActivity().setResult(Activity.RESULT_OK);
        getPlugActivity().finish();
    }

    /**
     * 获取额外参数的consultFeatures
     */
    public ConsultFeatures getExtraConsultFeatures() {
        // With no parsed value, each call builds a new default from serviceType, so callers never
        // receive null.
        return consultFeatures == null ? createConsultFeatures(serviceType) : consultFeatures;
    }

    private ConsultFeatures createConsultFeatures(int serviceType) {
        // Defaults are the doctor-consult source mask, isFree false and the normal user tag, with
        // the given service type.
        ConsultFeatures features = new ConsultFeatures();
        features.serviceType = serviceType;
        features.sourceFromMask = SourceFromMask.getDoctorConsultSource();
        features.isFree = false;
        features.userTagMask = UserTagMask.NORMAL.getMask();

        return features;
    }

    /**
     * Every polling and service-check query built here carries the given doctor id and a rateFlag
     * of 1.
     */
    private PollingQuery createPollingQuery(long doctorId) {
        PollingQuery query = new PollingQuery();
        query.doctorId = doctorId;
        query.rateFlag = 1;
        return query;
    }

    @Override
    public void onResponse(ResponseEvent responseEvent) {
        mBaseFragmentActivity.dismissDialog();
        Log.d(TAG, "onResponse()--->: responseEvent.requestCode=" + responseEvent.requestCode);
        // Each known request code maps to one parser bound to one of the callback fields; an
        // unknown code, or code 100 with no result, leaves parser null, so nothing is parsed.
        IResponseParser<ResponseEvent> parser = null;
        if (responseEvent.requestCode == 105L) {//智能推荐
            parser = new ChooseConsultantParse(chooseConsultantCallback);
        } else if (responseEvent.requestCode == 106L) {
            parser = new GetDoctorInfoParse(getDoctorInfoCallback);
        } else if (responseEvent.requestCode == 100L) {
            // Code 100 without a result shows a network-error toast instead of parsing.
            if (responseEvent.respResult != null) {
                parser = new ChooseAndGetConsultContexParse(chooseAndGetConsultContextCallback);
            } else {
                ToastUtil.show(getProxyActivity(), "网络异常");
            }
        } else if (responseEvent.requestCode == 102L) {
            // The parser gets the doctorId field as it stands now: the value saveDoctorId last
            // stored, or 0 if none was saved.
            parser = new CheckConsultServiceParse(checkConsultSerivceParseCallback, doctorId);
        } else if (responseEvent.requestCode == 103L || responseEvent.requestCode == 101L) {
            // Codes 103 and 101 share one parser and one callback.
            parser = new ServeCheckParse(serviceCheckParseCallabck);
        } else if (responseEvent.requestCode == 104L) {
            parser = new LoadConsultUserByIdParse(loadConsultUserParseCallback);
        } else {
            Log.e(TAG, "onResponse()------> requestcode not defined");
        }
        if (parser != null) {
            parser.parse(responseEvent);
        }
    }

    /**
     * Receives consulting-context results: opens IM or video pay for a doctor, starts a service
     * check, offers to continue an earlier consultation, or stores the doctor id and doctor info
     * for later steps.
     */
    ChooseAndGetConsultContexParse.ChooseAndGetConsultContextCallback chooseAndGetConsultContextCallback = new ChooseAndGetConsultContexParse.ChooseAndGetConsultContextCallback() {
        @Override
        public void startImPage(long doctorId) {
            SchemeUtil.startDoctorIm(mProxyContext, doctorId);
        }

        @Override
        public void startShopPay(String shopUrl, long doctorId) {
            SchemeUtil.jumpToVideo(mProxyContext, doctorId, shopUrl);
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
            // This is the only write to the doctorId field that later checks, pages and the
            // continue dialog read.
            ChoiceQuestionerViewModel.this.doctorId = doctorId;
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
            mBaseFragmentActivity.dismissDialog();
        }
    };

    /**
     * A consultant whose ability mask passes hasRobotFlag goes to the robot screen; any other goes
     * through chooseAndGetConsultingContext with the current query.
     */
    ChooseConsultantParse.ChooseConsultantCallback chooseConsultantCallback = new ChooseConsultantParse.ChooseConsultantCallback() {
        @Override
        public void startPage(ConsultantInfo consultantInfo) {
            if (consultantInfo == null) {
                Logger.e("consultantInfo is null");
                return;
            }

            if (hasRobotFlag(consultantInfo.consultantAbilityMask)) {
                startPluginRobotActivity(consultantInfo.consultantId);
            } else {
                mPresenter.chooseAndGetConsultingContext(query, getExtraConsultFeatures());
            }
        }

        @Override
        public void toastErrorMessage(String message) {
            ToastUtil.show(mProxyContext, message);
        }
    };


    /**
     * Same split as chooseConsultantCallback, keyed on the doctor's ability mask and doctor id.
     */
    GetDoctorInfoParse.GetDoctorInfoCallback getDoctorInfoCallback = new GetDoctorInfoParse.GetDoctorInfoCallback() {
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
     * Handles service-check results; its serve request passes the complaint, extension and user
     * objects that prepare filled, so prepare must have run first.
     */
    CheckConsultServiceParse.CheckConsultSerivceParseCallback checkConsultSerivceParseCallback = new CheckConsultServiceParse.CheckConsultSerivceParseCallback() {
        @Override
        public void showToast(int resId) {
            ToastUtil.show(mProxyContext, resId);
        }

        @Override
        public void requestServeConsult(long doctorId, long userId, ConsultFeatures features) {
            mPresenter.serveConsult(doctorId, userId, features, chiefComplaintParam, extendParam, userInfo);
        }

        @Override
        public void saveServiceCheck(ServiceCheck checkResult) {
            serviceCheck = checkResult;
        }

        @Override
        public void showToast(String msg) {
            ToastUtil.show(mProxyContext, msg);
        }

        @Override
        public void dismissPDialog() {
            mBaseFragmentActivity.dismissDialog();
        }

        @Override
        public void showPDialog(String tip) {
            mBaseFragmentActivity.showProgressDialog(tip);
        }

        @Override
        public void showIntegralLackPop(int serviceType, CheckUserBalanceResult result) {
            ConsultPopUtil.showIntegralLackPop(mProxyContext, serviceType, result);
        }

        @Override
        public void getPollingInfo(long doctorId) {
            PollingQuery param = createPollingQuery(doctorId);
            mPresenter.getPollingInfo(param);
        }
    };

    /**
     * Opens IM or video pay with the doctorId field rather than a value from the reply, so the
     * saved id decides which doctor's page opens.
     */
    ServeCheckParse.ServiceCheckParseCallabck serviceCheckParseCallabck = new ServeCheckParse.ServiceCheckParseCallabck() {
        @Override
        public void startImPage() {
            SchemeUtil.startDoctorIm(mProxyContext, doctorId);
        }

        @Override
        public void startShotPay(String shopUrl) {
            SchemeUtil.jumpToVideo(mProxyContext, doctorId, shopUrl);
        }

        @Override
        public void showToast(int meassgeRotId) {
            ToastUtil.show(mProxyContext, meassgeRotId);
        }

        @Override
        public void setLastActivityFinish() {
            setLastActivitySelfFinished();
        }

        @Override
        public void dissmissPDialog() {
            mBaseFragmentActivity.dismissDialog();
        }
    };

    public LoadConsultUserByIdParse.LoadConsultUserParseCallback loadConsultUserParseCallback = new LoadConsultUserByIdParse.LoadConsultUserParseCallback() {
        @Override
        public void loadConsultUserResult(ConsultUserInfoList consultUserInfoList) {
        }
    };


    /**
     * The positive choice shows the dialog and reruns the service check for the saved doctorId;
     * the negative choice opens the robot or plugin IM using doctorInfo.doctorId instead.
     */
    private void showFinishLastPop(DoctorInfo doctorInfo) {
        ConsultPopUtil.showFinishLastPop(mProxyContext, doctorInfo, new IBtnClickListener() {
            @Override
            public void doPositiveClick() {
                mBaseFragmentActivity.showProgressDialog("");
                mPresenter.checkConsultService(createPollingQuery(doctorId), getExtraConsultFeatures());
            }

            @Override
            public void doNagitiveClick() {
                if (hasRobotFlag(doctorInfo.consultAbilityMask)) {
                    startPluginRobotActivity(doctorInfo.doctorId);
                } else
                    SchemeUtil.startPluginIm(mProxyContext, doctorInfo.doctorId);
            }
        });

    }

    public static final String ACTION_FINISH_MYSELF_FROM_CQ = "com.pingan.consultation.InquiryMessageActivity";
    /**
     * 机器人是否基于老版本插件
     */
    public static final boolean IS_OLD_PLUGIN = false;
    private Context mPlugContext;

    private Activity getPlugActivity() {
        return (Activity) mPlugContext;
    }

    private Activity getProxyActivity() {
        return (Activity) mProxyContext;
    }

    /**
     * Copies the current chat params through their builder with only the doctor id replaced;
     * mChatParams must be attached first.
     */
    private ChatParams builderChatParams(long doctorId) {
        return mChatParams.newBuilder()
                .doctorId(doctorId)
                .build();
    }

    private int getScene() {
        return 2;
    }

    /**
     * Reads the extra as a string and converts it: "12" gives 12, while a null intent, a missing
     * or empty extra, or text like "abc" all give 0. A value stored as an int extra is not a
     * string, so getStringExtra returns null and 0 comes back.
     */
    private int getParamsFromIntent(String key, Intent intent) {
        if (intent == null) {
            Log.w(TAG, "getParamsFromIntent()--->: intent maybe not null!");
            return 0;
        }
        String type = intent.getStringExtra(key);
        if (TextUtils.isEmpty(type)) {
            return 0;
        }
        try {
            return Integer.parseInt(type);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Navigates to the robot screen with params retargeted at this id, then broadcasts the finish
     * action and closes the current screen.
     */
    private void startPluginRobotActivity(long doctorId) {
        ChatParams chatParams = builderChatParams(doctorId);
        Log.d(TAG, "startPluginRobotActivity()--->: 人机切换跳转入参: chatParamsJson="
                + JsonUtil.obj2Json(chatParams));
        ActivityNavigator.pluginActivity2RobotActivity(getProxyActivity(), chatParams);
        setLastActivitySelfFinished();
    }

    /**
     * True when bit 0 or bit 1 is set: masks 1, 2, 3 and 5 pass, while 0 and 4 do not.
     */
    private boolean hasRobotFlag(int mask) {
        return (mask & 2) == 2 || (mask & 1) == 1;
    }
}
