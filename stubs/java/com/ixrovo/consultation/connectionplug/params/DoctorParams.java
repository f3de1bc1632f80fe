/*
 * Stand-in for the host bridge's doctor params (com.ixrovo.consultation.connectionplug.params):
 * what opens a doctor's or coach's page, carried as JSON (Gson; JSON names = field names) in the
 * "extra_json" extra. The plug-in only reads it.
 */
package com.ixrovo.consultation.connectionplug.params;

import com.ixrovo.consultation.connectionplug.navigator.doctor.FromPage;

public class DoctorParams {

    private long doctorId;
    private int serviceType;
    private FromPage fromPage;
    private int sourceCodeForExternalBind;
    private String consultFeaturesJson;
    private String chiefComplaintExtendParam;
    private String chiefComplaintParamJson;
    private String extJson;

    public long getDoctorId() {
        return doctorId;
    }

    public int getServiceType() {
        return serviceType;
    }

    public FromPage getFromPage() {
        return fromPage;
    }

    public int getSourceCodeForExternalBind() {
        return sourceCodeForExternalBind;
    }

    public String getConsultFeaturesJson() {
        return consultFeaturesJson;
    }

    public String getChiefComplaintExtendParam() {
        return chiefComplaintExtendParam;
    }

    public String getChiefComplaintParamJson() {
        return chiefComplaintParamJson;
    }

    public String getExtJson() {
        return extJson;
    }
}
