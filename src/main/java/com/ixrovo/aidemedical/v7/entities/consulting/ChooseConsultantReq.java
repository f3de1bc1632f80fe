/*
 * Request body for choosing a consultant: bizSource plus a nested condition object. The
 * condition's two fields are private and final with no getters or setters, so they are fixed in
 * its constructor and cannot be changed or read back afterwards.
 */
package com.ixrovo.aidemedical.v7.entities.consulting;

/**
 * consultBrain.chooseConsultant 请求：bizSource 及选医生条件 chooseConsultant（以 JSON 发出）。
 */
public class ChooseConsultantReq {

    public int bizSource;
    public ChooseConsultant chooseConsultant;

    public ChooseConsultantReq(int bizSource, ChooseConsultant chooseConsultant) {
        this.bizSource = bizSource;
        this.chooseConsultant = chooseConsultant;
    }

    /**
     * 选医生条件：chooseFeature 为渠道特征（SourceFromMask.ConsultChannelFeature 掩码），
     * chooseKey 按其为病情描述、科室码、语音文本或问诊单 id。
     */
    public static class ChooseConsultant {

        private final String chooseKey;
        private final int chooseFeature;

        public ChooseConsultant(String chooseKey, int chooseFeature) {
            this.chooseKey = chooseKey;
            this.chooseFeature = chooseFeature;
        }
    }
}
