/*
 * Holds the state of a doctor detail page: ids and source codes, service type, consult features,
 * chief complaint parameters, and the results of a service check and a consulting-context lookup.
 * initIntent fills the basic fields from a JSON string extra. The service check and the context
 * are set separately; setting them derives item, doctor and consulting info and recomputes the
 * expert group flags. Some getters merge sources, preferring the service check's values over those
 * parsed from the intent.
 */
package com.ixrovo.aidemedical.v7.ui.vmodel;

import android.content.Intent;
import android.text.TextUtils;

import com.ixrovo.aidemedical.v7.entities.ItemInfo;
import com.ixrovo.aidemedical.v7.entities.inquiry.BaseResult;
import com.ixrovo.aidemedical.v7.entities.inquiry.CheckUserBalanceResult;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChiefComplaintExtendParam;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChiefComplaintParam;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChooseAndGetConsultingContext;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultFeatures;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultingInfo;
import com.ixrovo.aidemedical.v7.entities.inquiry.DoctorInfo;
import com.ixrovo.aidemedical.v7.entities.inquiry.ServiceCheck;
import com.ixrovo.aidemedical.v7.utils.ConsultFeaturesFactory;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.aidemedical.v7.utils.Logger;
import com.ixrovo.consultation.connectionplug.navigator.doctor.FromPage;
import com.ixrovo.consultation.connectionplug.params.DoctorParams;

import java.io.Serializable;

public class DoctorDetailViewModel implements Serializable {

    private long mDoctorId;     //医生id

    private int mPageType;      //来源代码
    private int mPageFrom;

    private int mSourceCodeBind;  //绑定来源

    private int mServiceType; //服务类型

    private ConsultFeatures mConsultFeatures;

    private ChooseAndGetConsultingContext mChooseAndGetConsultingContext;   //用于获得问诊上下文

    private ChiefComplaintParam mChiefComplaintParam;   //主诉参数

    private ChiefComplaintExtendParam mChiefComplaintExtendParam;  //主诉扩展参数

    private ServiceCheck mServiceCheck; //服务检查

    private ConsultingInfo mConsultingInfo;

    private DoctorInfo mDoctorInfo;

    private ItemInfo mItemInfo;

    /**
     * Defaults are not an expert group and the no-rights flag true; setExpertDoctorGroupNoRights
     * changes them only when a service check, its base result and consult features are all
     * present.
     */
    private boolean mExpertDoctorGroupNoRights = true;        //专家会诊团权限控制
    private boolean mIsExpertDoctor = false;                // 是否是专家会诊团


    public long getDoctorId() {
        return mDoctorId;
    }

    public void setDoctorId(long doctorId) {
        this.mDoctorId = doctorId;
    }

    public int getPageType() {
        return mPageType;
    }

    /**
     * A null page maps to code 0.
     */
    public void setPageType(FromPage fromPage) {
        if (fromPage == null) {
            this.mPageType = 0;
        } else {
            this.mPageType = fromPage.getFromCode();
        }
    }

    public void setPageFrom(int pageFrom){
        mPageFrom = pageFrom;
    }

    public int getPageFrom(){
        return mPageFrom;
    }


    public int getSourceBindCode(){
        return mSourceCodeBind;
    }

    public void setSourceCodeBind(int sourceCodeBind){
        mSourceCodeBind = sourceCodeBind;
    }


    public ChiefComplaintExtendParam getChiefComplaintExtendParam() {
        return mChiefComplaintExtendParam;
    }

    public void setChiefComplaintExtendParam(ChiefComplaintExtendParam mChiefComplaintExtendParam) {
        this.mChiefComplaintExtendParam = mChiefComplaintExtendParam;
    }

    public ChiefComplaintParam getChiefComplaintParam() {
        return mChiefComplaintParam;
    }

    public void setChiefComplaintParam(ChiefComplaintParam mChiefComplaintParam) {
        this.mChiefComplaintParam = mChiefComplaintParam;
    }

    /**
     * Consult features from the service check take precedence over the ones set directly or parsed
     * from the intent, which are returned only when the check or its features are null.
     */
    public ConsultFeatures getConsultFeatures() {
        if (mServiceCheck != null) {
            if (mServiceCheck.consultFeatures != null) {
                return mServiceCheck.consultFeatures;
            }
        }
        return mConsultFeatures;
    }

    public void setConsultFeatures(ConsultFeatures mConsultFeatures) {
        this.mConsultFeatures = mConsultFeatures;
    }

    public ServiceCheck getServiceCheck() {
        return mServiceCheck;
    }

    /**
     * Also replaces mItemInfo with the check's item info, or with null when the check is null, and
     * then recomputes the expert flags from the new check.
     */
    public void setServiceCheck(ServiceCheck serviceCheck) {
        this.mServiceCheck = serviceCheck;
        mItemInfo = serviceCheck == null ? null : serviceCheck.itemInfo;

        setExpertDoctorGroupNoRights();
    }

    public ChooseAndGetConsultingContext getChooseAndGetConsultingContext() {
        return mChooseAndGetConsultingContext;
    }

    /**
     * Replaces the doctor and consulting info with the context's values; a null context clears
     * both, and a later setDoctorInfo overrides only the doctor info.
     */
    public void setChooseAndGetConsultingContext(ChooseAndGetConsultingContext mChooseAndGetConsultingContext) {
        this.mChooseAndGetConsultingContext = mChooseAndGetConsultingContext;
        mDoctorInfo = mChooseAndGetConsultingContext == null ? null : mChooseAndGetConsultingContext.doctorInfo;
        mConsultingInfo = mChooseAndGetConsultingContext == null ? null : mChooseAndGetConsultingContext.consultingInfo;
    }

    public DoctorInfo getDoctorInfo() {
        return mDoctorInfo;
    }

    public void setDoctorInfo(DoctorInfo mDoctorInfo) {
        this.mDoctorInfo = mDoctorInfo;
    }

    /**
     * Returns an empty string rather than null when no doctor info is set.
     */
    public String getDoctorName(){
        return mDoctorInfo == null ? "" : mDoctorInfo.name;
    }

    public void setServiceType(int serviceType) {
        this.mServiceType = serviceType;
    }

    /**
     * A positive serviceType in the effective consult features wins; zero, a negative value or
     * missing features fall back to mServiceType. Example: the features report 0 and the intent
     * gave 3, so the result is 3.
     */
    public int getServiceType() {
        int serviceType = getConsultFeatures() == null ? 0 : getConsultFeatures().serviceType;
        serviceType = serviceType > 0 ? serviceType : mServiceType;
        return serviceType;
    }

    public ConsultingInfo getConsultingInfo() {
        return mConsultingInfo;
    }


    public ItemInfo getItemInfo() {
        return mItemInfo;
    }

    public boolean isExpertDoctorGroupNoRights() {
        return mExpertDoctorGroupNoRights;
    }

    public boolean isExpertDoctor(){
        return mIsExpertDoctor;
    }

    public CheckUserBalanceResult getCheckUserBalanceResult() {
        return mServiceCheck == null ? null : mServiceCheck.checkUserBalanceResult;
    }

    /**
     * True only when the service check's base result carries error code 6000200.
     */
    public boolean isIntegralLack() {
        BaseResult br = mServiceCheck == null ? null : mServiceCheck.baseResult;
        return br != null && br.errorCode == 6000200;
    }

    /**
     * 是否是专家会诊团，请在setConsultFeatures之后调用
     */
    public void setExpertDoctorGroupNoRights() {
        // Reads the mConsultFeatures field directly, not getConsultFeatures, so features carried
        // inside the service check are not considered. If any of the three inputs is null, both
        // flags keep their previous values.
        if (mServiceCheck != null && mServiceCheck.baseResult != null && mConsultFeatures != null) {
            // Service type 15 marks an expert group; within it, error code 6100105 is the only
            // case that clears the no-rights flag.
            if (mConsultFeatures.serviceType == 15) {
                mIsExpertDoctor = true;
                if ((mServiceCheck.baseResult.errorCode == 6100105)) {
                    mExpertDoctorGroupNoRights = false;
                } else {
                    mExpertDoctorGroupNoRights = true;
                }
            }else {
                mIsExpertDoctor = false;
                mExpertDoctorGroupNoRights = true;
            }
        }
    }

    /**
     * A null intent or an empty extra_json leaves every field unchanged and only logs.
     */
    public void initIntent(Intent intent) {
        if (intent == null) {
            Logger.e("intent is null");
            return;
        }
        String extraJsonInfo = intent.getStringExtra("extra_json");
        if (TextUtils.isEmpty(extraJsonInfo)) {
            Logger.e("doctor detail intent params is null");
            return;
        } else {
            DoctorParams doctorParams = JsonUtil.json2Object(extraJsonInfo, DoctorParams.class);
            // setServiceType must run before setExtraConsultFeatures, whose fallback features are
            // built from mServiceType.
            setDoctorId(doctorParams.getDoctorId());
            setServiceType(doctorParams.getServiceType());
            setPageType(doctorParams.getFromPage());
            setSourceCodeBind(doctorParams.getSourceCodeForExternalBind());

            setExtraConsultFeatures(doctorParams.getConsultFeaturesJson());
            setExtraChiefSubmitExtendParameter(doctorParams.getChiefComplaintExtendParam());
            setExtraChiefSubmitParameter(doctorParams.getChiefComplaintParamJson());
            // The page origin comes from its own int extra, and is 0 when that extra is absent.
            setPageFrom(intent.getIntExtra("page_from_source", 0));
        }
    }

    /**
     * An empty JSON string, or a parse that yields null, falls back to the factory's default
     * features for the current mServiceType.
     */
    private void setExtraConsultFeatures(String json) {
        ConsultFeatures consultFeatures = TextUtils.isEmpty(json) ? null : JsonUtil.json2Object(json, ConsultFeatures.class);
        if (consultFeatures == null) {
            consultFeatures = ConsultFeaturesFactory.getInstance().createConsultFeatures(mServiceType);
        }
        setConsultFeatures(consultFeatures);
    }

    /**
     * Empty JSON stores null, clearing any earlier value.
     */
    private void setExtraChiefSubmitExtendParameter(String json) {
        setChiefComplaintExtendParam(TextUtils.isEmpty(json) ? null : JsonUtil.json2Object(json, ChiefComplaintExtendParam.class));
    }

    private void setExtraChiefSubmitParameter(String json) {
        setChiefComplaintParam(TextUtils.isEmpty(json) ? null : JsonUtil.json2Object(json, ChiefComplaintParam.class));
    }
}
