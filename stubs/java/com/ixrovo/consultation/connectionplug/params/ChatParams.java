/*
 * Stand-in for the host bridge's chat params (com.ixrovo.consultation.connectionplug.params): what
 * opens a chat, carried as JSON (Gson; JSON names = field names) in the "extra_json" extra or
 * scheme content.
 */
package com.ixrovo.consultation.connectionplug.params;

public class ChatParams {

    private long doctorId;
    private String doctorName;
    private int scene;
    private ChargeType chargeType;
    private int serviceType;
    private int sourceFromMask;
    /** Set by the host for a video call. */
    private int callId;
    private int consultAblitityMask;
    private String extJson;
    private String extJson_2;
    private String chooseDoctorQueryJson;
    private String chiefComplaintParamJson;
    private String chiefComplaintExtendParamJson;
    private String consultUserInfoJson;
    private String consultFeaturesJson;

    /** A builder filled from a copy of these params. */
    public Builder newBuilder() {
        ChatParams copy = new ChatParams();
        copy.doctorId = doctorId;
        copy.doctorName = doctorName;
        copy.scene = scene;
        copy.chargeType = chargeType;
        copy.serviceType = serviceType;
        copy.sourceFromMask = sourceFromMask;
        copy.callId = callId;
        copy.consultAblitityMask = consultAblitityMask;
        copy.extJson = extJson;
        copy.extJson_2 = extJson_2;
        copy.chooseDoctorQueryJson = chooseDoctorQueryJson;
        copy.chiefComplaintParamJson = chiefComplaintParamJson;
        copy.chiefComplaintExtendParamJson = chiefComplaintExtendParamJson;
        copy.consultUserInfoJson = consultUserInfoJson;
        copy.consultFeaturesJson = consultFeaturesJson;
        return new Builder(copy);
    }

    public long getDoctorId() {
        return doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public int getScene() {
        return scene;
    }

    public ChargeType getChargeType() {
        return chargeType;
    }

    public int getServiceType() {
        return serviceType;
    }

    public int getSourceFromMask() {
        return sourceFromMask;
    }

    public int getCallId() {
        return callId;
    }

    public int getConsultAblitityMask() {
        return consultAblitityMask;
    }

    public void setConsultAblitityMask(int consultAblitityMask) {
        this.consultAblitityMask = consultAblitityMask;
    }

    public String getExtJson() {
        return extJson;
    }

    public String getExtJson_2() {
        return extJson_2;
    }

    public void setExtJson_2(String extJson_2) {
        this.extJson_2 = extJson_2;
    }

    public String getChooseDoctorQueryJson() {
        return chooseDoctorQueryJson;
    }

    public String getChiefComplaintParamJson() {
        return chiefComplaintParamJson;
    }

    public String getChiefComplaintExtendParamJson() {
        return chiefComplaintExtendParamJson;
    }

    public String getConsultUserInfoJson() {
        return consultUserInfoJson;
    }

    public String getConsultFeaturesJson() {
        return consultFeaturesJson;
    }

    public static class Builder {
        private final ChatParams params;

        public Builder() {
            this(new ChatParams());
        }

        private Builder(ChatParams params) {
            this.params = params;
        }

        public Builder doctorId(long doctorId) {
            params.doctorId = doctorId;
            return this;
        }

        public Builder doctorName(String doctorName) {
            params.doctorName = doctorName;
            return this;
        }

        public Builder scene(int scene) {
            params.scene = scene;
            return this;
        }

        public Builder chargeType(ChargeType chargeType) {
            params.chargeType = chargeType;
            return this;
        }

        public Builder serviceType(int serviceType) {
            params.serviceType = serviceType;
            return this;
        }

        public Builder sourceFromMask(int sourceFromMask) {
            params.sourceFromMask = sourceFromMask;
            return this;
        }

        public Builder withExtJson(String extJson) {
            params.extJson = extJson;
            return this;
        }

        public Builder withExtJson_2(String extJson2) {
            params.extJson_2 = extJson2;
            return this;
        }

        public Builder chooseDoctorQueryJson(String json) {
            params.chooseDoctorQueryJson = json;
            return this;
        }

        public Builder chiefComplaintParamJson(String json) {
            params.chiefComplaintParamJson = json;
            return this;
        }

        public Builder chiefComplaintExtendParamJson(String json) {
            params.chiefComplaintExtendParamJson = json;
            return this;
        }

        public Builder consultUserInfoJson(String json) {
            params.consultUserInfoJson = json;
            return this;
        }

        public Builder consultFeaturesJson(String json) {
            params.consultFeaturesJson = json;
            return this;
        }

        public ChatParams build() {
            return params;
        }
    }
}
