/*
 * The user's answer as a list of choices. get starts it empty, chained withOPMChoiceDTO calls fill
 * it, and it is then serialized as the choices parameter.
 */
package com.ixrovo.aidemedical.v7.entities.guide.v2;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户本次的回答（opm.guideMe 的 choices 参数），JSON：{"choices":[OPMChoiceDTO...]}
 */
public class OPMMyChoicesReq {

    /**
     * Starts empty rather than null, so a request with no choices added still carries a list.
     */
    public List<OPMChoiceDTO> choices = new ArrayList<>();

    public static OPMMyChoicesReq get() {
        return new OPMMyChoicesReq();
    }

    public OPMMyChoicesReq withOPMChoiceDTO(OPMChoiceDTO choice) {
        choices.add(choice);
        return this;
    }
}
