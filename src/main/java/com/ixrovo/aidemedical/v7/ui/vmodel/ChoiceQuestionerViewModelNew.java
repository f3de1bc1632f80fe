/*
 * Runs the screen logic for choosing who a consultation is for, then sending it on to a doctor or
 * consultant, acting as the View of a presenter contract. attachChatParams parses the JSON in
 * ChatParams into the query, complaint, feature and user fields, and submitData copies the chosen
 * user into the complaint parameters before asking the presenter either to choose a consultant or
 * to load a doctor. Each presenter reply arrives in onResponse, which picks a parser by request
 * code and hands it one of the callback fields. Those callbacks either chain the next presenter
 * call or open an IM, video or robot page and close this one. A presenter must exist (initData or
 * setPresenter) and the query must be parsed before submitting, and the doctorId saved by one
 * callback is read by later steps.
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

public class ChoiceQuestionerViewModelNew implements ChoiceQuestionerContract.View, View.OnClickListener {

    /**
     * Used for the presenter, toasts, popups and the finish broadcast, and cast to Activity in
     * getProxyActivity, so it must be an Activity whenever a result is set or a robot page is
     * opened.
     */
    private Context mProxyContext;
    private ChoiceQuestionerContract.Presenter mPresenter;
    private static String TAG = ChoiceQuestionerViewModelNew.class.getSimpleName();
    private List<ConsultUserInfo> mList = new ArrayList<>();
    private BaseFragmentActivity mBaseFragmentActivity;
    /**
     * These five fields are read by onStartChoiceDoctor to build the user being submitted; no code
     * here assigns them.
     */
    private long id;
    private String name;
    private int gender;
    //月
    private int ageMonth;
    private String phoneNumber;
    private boolean isMatch = false;
    /**
     * Index into mList of the listed user that updateFlag compares against.
     */
    private int selectedIndex = 0;
    /**
     * Saved by the saveDoctorId callback and read later by the consult-service check, the
     * serve-check navigation and the positive button of the continue popup, so those steps see
     * whatever doctor was saved last.
     */
    private long doctorId;
    private ChiefComplaintParam chiefComplaintParam;
    private ChiefComplaintExtendParam extendParam;
    ConsultUserInfo userInfo;
    ChatParams mChatParams;
    private ServiceCheck serviceCheck;
    private int serviceType;
    private ChooseDoctorQuery query;
    private ConsultFeatures consultFeatures;
    private ConsultFeatures checkServiceFeatures;
    private Button newBtn;
    private Context mPlugContext;
    private boolean jumpChargeDoctorPage;
    private DoctorInfo existingDoctorInfo;
    /**
     * Holds the patient user id picked in initTransData: the complaint's patient when it has one,
     * otherwise the logged-in user.
     */
    private long mMatchPosition;
    private Map<String, Object> consultingContext;
    EmptyAgeDialog emptyAgeDialog;
    /**
     * 是否使用老的接入方式
     */
    public static final boolean IS_OLD_PLUGIN = false;

    public static final String ACTION_FINISH_MYSELF_FROM_CQ = "com.pingan.consultation.InquiryMessageActivity";

    /**
     * The plug context is the same object as the activity; the proxy context may be a different
     * object, so finishing and setting the result can hit two different activities.
     */
    public ChoiceQuestionerViewModelNew(Context context, BaseFragmentActivity baseFragmentActivity) {
        mProxyContext = context;
        mBaseFragmentActivity = baseFragmentActivity;
        mPlugContext = baseFragmentActivity;
    }

    /**
     * Must run before any submitData call, since every request goes through mPresenter;
     * setPresenter is the other way to set it.
     */
    public void initData() {
        mPresenter = new ChoiceQuestionerPresenter(mProxyContext, this);
    }

    /**
     * Reparses every field from the new params, replacing any earlier query, complaint, features
     * and userInfo, and returns this so calls can be chained.
     */
    public ChoiceQuestionerViewModelNew attachChatParams(ChatParams chatParams) {
        mChatParams = chatParams;
        initTransData();
        return this;
    }

    /**
     * Each object comes from its own JSON string, so a missing string only affects that one field;
     * submitData later checks query and the parsed userInfo before use.
     */
    private void initTransData() {
        query = JsonUtil.json2Object(mChatParams.getChooseDoctorQueryJson(), ChooseDoctorQuery.class);
        chiefComplaintParam = JsonUtil.json2Object(mChatParams.getChiefComplaintParamJson(), ChiefComplaintParam.class);
        extendParam = JsonUtil.json2Object(mChatParams.getChiefComplaintExtendParamJson(), ChiefComplaintExtendParam.class);
        serviceType = mChatParams.getServiceType();
        consultFeatures = JsonUtil.json2Object(mChatParams.getConsultFeaturesJson(), ConsultFeatures.class);
        userInfo = JsonUtil.json2Object(mChatParams.getConsultUserInfoJson(), ConsultUserInfo.class);
        // Example: patientUserId 0 or negative falls to the else branch and the logged-in user's
        // id is used instead.
        if (chiefComplaintParam != null && chiefComplaintParam.patientUserId > 0) {
            // 将默认添加的用户，设为选中用户
            mMatchPosition = chiefComplaintParam.patientUserId;
        } else {
            mMatchPosition =
                    ConnPlug.get().getUserProfileService().getUserId();
        }
    }


    /**
     * Example: id 0 gives 1 without looking at the list; for id 5 the built user is compared by
     * ConsultUserInfo.equals with mList at selectedIndex, giving 0 when equal and 2 otherwise. For
     * id of 1 or more, mList must hold an entry at selectedIndex or get throws.
     */
    public int updateFlag(long id, String name, int sex, int ageMonth) {
        if (id < 1) {
            return 1;// 新用户
        }
        ConsultUserInfo newUserInfo = new ConsultUserInfo();
        newUserInfo.personId = id;
        newUserInfo.nickName = name;
        newUserInfo.gender = sex;
        newUserInfo.monthBirthday = ageMonth;
        if (newUserInfo.equals(mList.get(selectedIndex))) {
            return 0;// 清单用户未更改
        }
        return 2;//清单用户已更改
    }

    /**
     * 开始找医生
     */
    public void onStartChoiceDoctor() {
        // Local object that shadows the userInfo field; prepare copies it into the field.
        ConsultUserInfo userInfo = new ConsultUserInfo();
        userInfo.personId = id;
        userInfo.nickName = name;
        userInfo.gender = gender;
        userInfo.monthBirthday = ageMonth;
        // The flag tells the server whether this is a new user (1), an unchanged listed user (0)
        // or an edited one (2).
        userInfo.flag = updateFlag(id, name, gender, ageMonth);
        userInfo.phone = phoneNumber;

        submitData(userInfo);
    }

    /**
     * 准备提交的数据
     */
    private void prepare(ConsultUserInfo userInfo) {
        // A fresh copy is stored, so the field does not share the caller's object; serveConsult
        // later sends this copy.
        this.userInfo = new ConsultUserInfo();
        this.userInfo.personId = userInfo.personId;
        this.userInfo.gender = userInfo.gender;
        this.userInfo.monthBirthday = userInfo.monthBirthday;
        this.userInfo.nickName = userInfo.nickName;
        this.userInfo.flag = userInfo.flag;
        this.userInfo.phone = userInfo.phone;

        // An existing complaint from the params is kept and only its patient fields are
        // overwritten; one is created when none was parsed.
        if (chiefComplaintParam == null) {
            chiefComplaintParam = new ChiefComplaintParam();
        }
        chiefComplaintParam.patientUserId = this.userInfo.personId;
        chiefComplaintParam.patientName = this.userInfo.nickName;
        chiefComplaintParam.gender = this.userInfo.gender;
        String phone = this.userInfo.phone;
        // The phone is copied only when both checks pass; otherwise any phoneNo already in the
        // complaint stays as it was.
        if (TextRegularUtil.isPhoneNumber(phone)
                && TextRegularUtil.isMobileNO(phone)) {
            chiefComplaintParam.phoneNo = phone;
        }
        // The age field receives the birthday value counted in months, matching ageMonth.
        chiefComplaintParam.age = this.userInfo.monthBirthday;

        if (extendParam == null) {
            extendParam = new ChiefComplaintExtendParam();
        }

        // The location arrives through a callback; an empty reply or one that does not parse
        // leaves extendParam unlocated, but the complaint is still saved to the local cache in
        // either case.
        ConnPlug.get().getUserProfileService().getLocation(mPlugContext, new JsonCallback() {
            @Override
            public void callback(String json) {
                if (!TextUtils.isEmpty(json)) {
                    LocationInfo locationInfo = JsonUtil.json2Object(json,
                            LocationInfo.class);
                    if (locationInfo != null) {
                        extendParam.isLocated = true;
                        extendParam.location = locationInfo;
                    }
                }
                ConnPlug.get().getLocalJsonCache().save(mProxyContext, "ChiefComplaintParam_cache", chiefComplaintParam);
            }
        });
    }

    /**
     * Reparses everything from param and then submits the userInfo parsed from its JSON. Nothing is
     * submitted when that JSON yields no user, because prepare dereferences it.
     */
    public void submitData(ChatParams param) {
        // Parsing happens first so the null check below sees the userInfo taken from this param's
        // JSON.
        attachChatParams(param);
        if (userInfo == null) {
            Logger.d("userInfo is null");
            return;
        }
        submitData(userInfo);
    }

    public void submitData(ConsultUserInfo userInfo) {
        // Without a parsed query there is nothing to choose from, so nothing is sent and no
        // progress dialog appears.
        if (query == null) {
            Logger.d("query is null");
            return;
        }
        prepare(userInfo);
        // The dialog is closed in onResponse, which dismisses it for every reply.
        mBaseFragmentActivity.showProgressDialog("");
        // Fast and department consultations pick a consultant by key and feature (reply code 105);
        // every other feature treats chooseKey as a doctor id (reply code 106).
        if (query.chooseFeature == SourceFromMask.ConsultChannelFeature.FAST_CONSULT.getMask() || query.chooseFeature == SourceFromMask.ConsultChannelFeature.DEPTCODE_CONSULT.getMask()) {
            ChooseConsultantReq.ChooseConsultant consultant = new ChooseConsultantReq.ChooseConsultant(query.chooseKey, query.chooseFeature);
            ChooseConsultantReq chooseConsultantReq = new ChooseConsultantReq(1, consultant);
            mPresenter.chooseConsultant(chooseConsultantReq);
        } else {
            // An empty key becomes doctor id 0; the key must otherwise be a decimal number or
            // Long.valueOf throws NumberFormatException.
            long id = Long.valueOf(TextUtils.isEmpty(query.chooseKey) ? "0" : query.chooseKey);
            mPresenter.getDoctorInfo(id);
        }
    }

    /**
     * 关闭本页
     */
    private void setLastActivitySelfFinished() {
        // The broadcast lets other pages listening for this action close themselves, then the
        // proxy activity gets RESULT_OK and the plug activity is finished.
        mProxyContext.sendBroadcast(new Intent(ACTION_FINISH_MYSELF_FROM_CQ));
        getProxyActivity().setResult(Activity.RESULT_OK);
        getPlugActivity().finish();
    }

    /**
     * Falls back to features built from the parsed serviceType when the params carried no features
     * JSON.
     */
    public ConsultFeatures getExtraConsultFeatures() {
        if (consultFeatures == null) {
            return createConsultFeatures(serviceType);
        }
        return consultFeatures;
    }

    private ConsultFeatures createConsultFeatures(int serviceType) {
        ConsultFeatures features = new ConsultFeatures();
        features.serviceType = serviceType;
        features.sourceFromMask = SourceFromMask.getDoctorConsultSource();
        features.isFree = false;
        features.userTagMask = UserTagMask.NORMAL.getMask();
        return features;
    }

    private PollingQuery createPollingQuery(long doctorId) {
        PollingQuery query = new PollingQuery();
        query.doctorId = doctorId;
        query.rateFlag = 1;
        return query;
    }

    /**
     * Handles replies to request code 100, the chooseAndGetConsultingContext call; it may save a
     * doctor id, open IM or video, check the service or offer to continue an earlier consultation.
     */
    ChooseAndGetConsultContexParse.ChooseAndGetConsultContextCallback chooseAndGetConsultContextCallback = new ChooseAndGetConsultContexParse.ChooseAndGetConsultContextCallback() {
        @Override
        public void startImPage(long doctorId) {
            SchemeUtil.startDoctorIm(mProxyContext, doctorId);
        }

        @Override
        public void startShopPay(String callbackUrl, long doctorId) {
            SchemeUtil.jumpToVideo(mProxyContext, doctorId, callbackUrl);
        }

        @Override
        public void checkConsultService(long doctorId) {
            // Uses the doctorId passed in here, unlike the popup's positive button, which reads
            // the saved field.
            mPresenter.checkConsultService(createPollingQuery(doctorId), getExtraConsultFeatures());
        }

        @Override
        public void showContinuePop(DoctorInfo doctorInfo) {
            showFinishLastPop(doctorInfo);
        }

        @Override
        public void saveDoctorId(long doctorId) {
            ChoiceQuestionerViewModelNew.this.doctorId = doctorId;
        }

        @Override
        public void saveExistingDoctorInfo(DoctorInfo existingDoctorInfo) {
            ChoiceQuestionerViewModelNew.this.existingDoctorInfo = existingDoctorInfo;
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
     * Handles request code 105: a consultant with a robot ability goes straight to the robot page,
     * otherwise the consulting context is requested next.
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
        public void toastErrorMessage(String msg) {
            ToastUtil.show(mProxyContext, msg);
        }
    };

    /**
     * Handles request code 106 with the same robot-or-context choice, using the doctor's ability
     * mask.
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
     * Handles request code 102; the parser is built with the doctorId saved at that moment.
     */
    CheckConsultServiceParse.CheckConsultSerivceParseCallback checkConsultSerivceParseCallback = new CheckConsultServiceParse.CheckConsultSerivceParseCallback() {
        @Override
        public void showToast(int msg) {
            ToastUtil.show(mProxyContext, msg);
        }

        @Override
        public void requestServeConsult(long doctorId, long consultId, ConsultFeatures extraFeatures) {
            // Sends the complaint, extension and user copy built in prepare, so prepare must have
            // run before this point.
            mPresenter.serveConsult(doctorId, consultId, extraFeatures, chiefComplaintParam, extendParam, userInfo);
        }

        @Override
        public void saveServiceCheck(ServiceCheck serviceCheck) {
            // 做实时的暂存
            ChoiceQuestionerViewModelNew.this.serviceCheck = serviceCheck;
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
        public void showPDialog(String msg) {
            mBaseFragmentActivity.showProgressDialog(msg);
        }

        @Override
        public void showIntegralLackPop(int requestCode, CheckUserBalanceResult checkUserBalanceResult) {
            ConsultPopUtil.showIntegralLackPop(mProxyContext, requestCode, checkUserBalanceResult);
        }

        @Override
        public void getPollingInfo(long doctorId) {
            PollingQuery query = createPollingQuery(doctorId);
            mPresenter.getPollingInfo(query);
        }
    };

    /**
     * Handles request codes 101 and 103; both navigation methods use the saved doctorId field
     * instead of an id from the reply.
     */
    ServeCheckParse.ServiceCheckParseCallabck serviceCheckParseCallabck = new ServeCheckParse.ServiceCheckParseCallabck() {
        @Override
        public void startImPage() {
            SchemeUtil.startDoctorIm(mProxyContext, doctorId);
        }

        @Override
        public void startShotPay(String callbackUrl) {
            SchemeUtil.jumpToVideo(mProxyContext, doctorId, callbackUrl);
        }

        @Override
        public void showToast(int msg) {
            ToastUtil.show(mProxyContext, msg);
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

    /**
     * Handles request code 104, the reply to loadConsultUserById; the list it brings is not
     * stored.
     */
    public LoadConsultUserByIdParse.LoadConsultUserParseCallback loadConsultUserParseCallback = new LoadConsultUserByIdParse.LoadConsultUserParseCallback() {
        @Override
        public void loadConsultUserResult(ConsultUserInfoList consultUserInfoList) {
        }
    };

    @Override
    public void onResponse(ResponseEvent responseEvent) {
        // Dismissed before dispatch so the dialog from submitData closes even when no parser
        // handles the code; parsers that need it show a new one.
        mBaseFragmentActivity.dismissDialog();
        IResponseParser<ResponseEvent> parser = null;
        Log.d(TAG, "onResponse()--->: responseEvent.requestCode=" + responseEvent.requestCode);
        if (responseEvent.requestCode == 105L) {
            parser = new ChooseConsultantParse(chooseConsultantCallback);
        } else if (responseEvent.requestCode == 106L) {
            parser = new GetDoctorInfoParse(getDoctorInfoCallback);
        } else if (responseEvent.requestCode == 100L) {
            // A code 100 reply with no result shows a network error toast and is not parsed.
            if (responseEvent.respResult != null) {
                parser = new ChooseAndGetConsultContexParse(chooseAndGetConsultContextCallback);
            } else {
                ToastUtil.show(getProxyActivity(), "网络异常");
            }
        } else if (responseEvent.requestCode == 102L) {
            parser = new CheckConsultServiceParse(checkConsultSerivceParseCallback, doctorId);
        } else if (responseEvent.requestCode == 103L
                || responseEvent.requestCode == 101L) {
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
     * Besides storing the presenter, this starts loading the consult users, whose reply comes back
     * as code 104.
     */
    @Override
    public void setPresenter(ChoiceQuestionerContract.Presenter presenter) {
        mPresenter = presenter;
        mPresenter.loadConsultUserById();
    }

    private void showFinishLastPop(DoctorInfo doctorInfo) {
        // The positive button rechecks the service for the saved doctorId; the negative button
        // uses the id from the shown doctorInfo.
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
                } else {
                    SchemeUtil.startPluginIm(mProxyContext, doctorInfo.doctorId);
                }
            }
        });
    }

    /**
     * Closes this page right after starting the robot page, through the same broadcast and finish
     * as the other exits.
     */
    private void startPluginRobotActivity(long doctorId) {
        ChatParams chatParams = builderChatParams(doctorId);
        Log.d(TAG, "startPluginRobotActivity()--->: 人机切换跳转入参: chatParamsJson=" + JsonUtil.obj2Json(chatParams));
        ActivityNavigator.pluginActivity2RobotActivity(getProxyActivity(), chatParams);
        setLastActivitySelfFinished();

    }

    private Activity getPlugActivity() {
        return (Activity) mPlugContext;
    }

    private Activity getProxyActivity() {
        return (Activity) mProxyContext;
    }

    /**
     * Built from the attached params with only doctorId set here, so attachChatParams must have
     * run first.
     */
    private ChatParams builderChatParams(long doctorId) {
        ChatParams chatParams = mChatParams.newBuilder().doctorId(doctorId).build();
        return chatParams;
    }

    /**
     * Returns 0 for a null intent, a missing or empty extra, or text that is not an int; for
     * example "12" gives 12 and "abc" gives 0.
     */
    private int getParamsFromIntent(String extra, Intent intent) {
        if (intent == null) {
            Log.w(TAG, "getParamsFromIntent()--->: intent maybe not null!");
            return 0;
        }
        String value = intent.getStringExtra(extra);
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    private int getScene() {
        return 2;
    }

    /**
     * True when either of the two lowest bits is set: mask 1, 2 or 3 gives true, 4 gives false.
     */
    private boolean hasRobotFlag(int consultantAbilityMask) {
        return ((consultantAbilityMask & 0x2) == 0x2) || ((consultantAbilityMask & 0x1) == 0x1);
    }

    @Override
    public void onClick(View view) {

    }


}
