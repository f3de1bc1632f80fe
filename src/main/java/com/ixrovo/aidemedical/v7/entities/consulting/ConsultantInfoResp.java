/*
 * Response holder that pairs the shared BaseBrainResp status with the chosen consultant and the
 * chief complaint; it has no logic.
 */
package com.ixrovo.aidemedical.v7.entities.consulting;

import com.ixrovo.aidemedical.v7.entities.inquiry.ChiefComplaintParam;

/**
 * consultBrain.chooseConsultant 的结果：选中的接诊者及主诉。
 */
public class ConsultantInfoResp {

    public BaseBrainResp baseResult;
    public ConsultantInfo consultantInfo;
    public ChiefComplaintParam chiefComplain;
}
