/*
 * Turns a ChatParams carrier into ready-to-use inquiry objects by decoding its several embedded
 * JSON strings once and caching the results in fields. Call parse first; the getters only return
 * what parse stored and give defaults (null or 0) before it. The patient id resolved during
 * parsing is also kept as the match position, so it stays fixed even if the logged-in user changes
 * later.
 */
package com.ixrovo.aidemedical.v7.ui.vmodel;

import com.ixrovo.aidemedical.v7.entities.inquiry.ChiefComplaintExtendParam;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChiefComplaintParam;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChooseDoctorQuery;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultFeatures;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.params.ChatParams;

public class ChatParamsParser {

    private ChatParams mChatParams;
    private ChooseDoctorQuery query;
    private ChiefComplaintParam chiefComplaintParam;
    private ChiefComplaintExtendParam extendParam;
    private int serviceType;
    private ConsultFeatures consultFeatures;
    private long mMatchPosition;

    public static ChatParamsParser newInstance() {
        return new ChatParamsParser();
    }

    /**
     * params must be non-null, because doParse reads from it right away; the returned this allows
     * newInstance().parse(p).getQuery() chaining.
     */
    public ChatParamsParser parse(ChatParams params) {
        mChatParams = params;
        doParse();
        return this;
    }

    private void doParse() {
        query = JsonUtil.json2Object(mChatParams.getChooseDoctorQueryJson(), ChooseDoctorQuery.class);
        chiefComplaintParam = JsonUtil.json2Object(mChatParams.getChiefComplaintParamJson(), ChiefComplaintParam.class);
        extendParam = JsonUtil.json2Object(mChatParams.getChiefComplaintExtendParamJson(), ChiefComplaintExtendParam.class);
        serviceType = mChatParams.getServiceType();
        consultFeatures = JsonUtil.json2Object(mChatParams.getConsultFeaturesJson(), ConsultFeatures.class);
        // This must come after chiefComplaintParam is assigned, because getPatientUserId reads
        // that field; if it ran earlier, it would always fall back to the profile user id.
        mMatchPosition = getPatientUserId();
    }

    public String getMainSuit() {
        if (chiefComplaintParam != null) {
            return chiefComplaintParam.description;
        }
        // Missing complaint data gives an empty string rather than null.
        return "";
    }

    /**
     * A positive patientUserId in the complaint wins; if that id is 0 or negative, or the
     * complaint is absent, it falls back to the current user from ConnPlug's profile service. For
     * example, patientUserId 0 returns that user id.
     */
    public long getPatientUserId() {
        if (chiefComplaintParam != null && chiefComplaintParam.patientUserId > 0) {
            return chiefComplaintParam.patientUserId;
        }
        return ConnPlug.get().getUserProfileService().getUserId();
    }

    public ChatParams getChatParams() {
        return mChatParams;
    }

    public ChooseDoctorQuery getQuery() {
        return query;
    }

    public ChiefComplaintParam getChiefComplaintParam() {
        return chiefComplaintParam;
    }

    public ChiefComplaintExtendParam getExtendParam() {
        return extendParam;
    }

    public int getServiceType() {
        return serviceType;
    }

    public ConsultFeatures getConsultFeatures() {
        return consultFeatures;
    }

    public long getMatchPosition() {
        return mMatchPosition;
    }
}
