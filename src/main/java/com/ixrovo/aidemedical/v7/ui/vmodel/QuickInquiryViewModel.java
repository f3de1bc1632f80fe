/*
 * Collects a quick inquiry's tag, free text and image URLs and turns them into JSON strings for
 * doctor matching, consult features and the chief complaint, using the fast consult channel mask
 * in both the query and the features. The tag and text are merged into one greeting sentence,
 * which both the query and the complaint use.
 */
package com.ixrovo.aidemedical.v7.ui.vmodel;

import android.text.TextUtils;

import com.ixrovo.aidemedical.v7.entities.inquiry.ChiefComplaintParam;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChooseDoctorQuery;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultFeatures;
import com.ixrovo.aidemedical.v7.entities.inquiry.TagModel;
import com.ixrovo.aidemedical.v7.entities.inquiry.constants.SourceFromMask;
import com.ixrovo.aidemedical.v7.entities.inquiry.constants.UserTagMask;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;

import java.util.ArrayList;

public class QuickInquiryViewModel {
    private String mTag;
    private String mDescription;
    private ArrayList<String> mImageList;
    private Integer mServiceType = 0;

    public void setTag(String tag) {
        this.mTag = tag;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public void setImageList(ArrayList<String> imageList) {
        this.mImageList = imageList;
    }

    /**
     * chooseKey is the same combined text that getChiefComplaintParam sends as the description.
     */
    public String getChooseDoctorQuery() {
        ChooseDoctorQuery query = new ChooseDoctorQuery();
        query.chooseFeature = SourceFromMask.ConsultChannelFeature.FAST_CONSULT.getMask();
        query.chooseKey = getDescription();
        return JsonUtil.obj2Json(query);
    }

    /**
     * Apart from mServiceType, the values are fixed: the fast consult channel, not free, and the
     * normal user tag.
     */
    public String getConsultFeatures() {
        ConsultFeatures consultFeatures = new ConsultFeatures();
        consultFeatures.serviceType = mServiceType;
        consultFeatures.sourceFromMask = SourceFromMask.ConsultChannelFeature.FAST_CONSULT.getMask();
        consultFeatures.isFree = false;
        consultFeatures.userTagMask = UserTagMask.NORMAL.getMask();
        return JsonUtil.obj2Json(consultFeatures);
    }

    public String getChiefComplaintParam() {
        ChiefComplaintParam chiefComplaintParam = new ChiefComplaintParam();
        chiefComplaintParam.description = getDescription();
        chiefComplaintParam.medicalRecordImgUrl = getImageString();
        return JsonUtil.obj2Json(chiefComplaintParam);
    }

    public String getServiceType() {
        return String.valueOf(mServiceType);
    }

    /**
     * Example: tag "skin" and description "itchy" give "您好，我想咨询的是：skin。itchy。"; a missing tag
     * drops the greeting, and both empty give an empty string.
     */
    public String getDescription() {
        String tegStr = "";
        if (!TextUtils.isEmpty(mTag)) {
            tegStr = "您好，我想咨询的是：" + mTag + "。";
        }
        if (!TextUtils.isEmpty(mDescription)) {
            tegStr += mDescription + "。";
        }
        return tegStr;
    }

    /**
     * Joins the URLs with commas, so [a, b] gives "a,b"; a null or empty list gives an empty
     * string.
     */
    public String getImageString() {
        StringBuilder sb = new StringBuilder();
        if (mImageList != null) {
            for (String image : mImageList) {
                sb.append(image).append(",");
            }
        }
        String result = sb.toString();
        // Drops the separator appended after the last URL.
        if (result.length() > 0 && result.endsWith(",")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * Builds the same greeting from a TagModel's name and writes it into that model's description,
     * changing the caller's instance. A null model is replaced by a new TagModel that carries only
     * the description.
     */
    public TagModel getDescription(TagModel tagModel, String des) {
        String tagStr = "";
        if (tagModel != null && !TextUtils.isEmpty(tagModel.getTagName())) {
            tagStr = "您好，我想咨询的是：" + tagModel.getTagName() + "。";
        }

        if (tagModel == null) {
            tagModel = new TagModel();
        }

        if (!TextUtils.isEmpty(des)) {
            tagStr = tagStr + des + "。";
        }

        tagModel.description = tagStr;
        return tagModel;
    }
}
