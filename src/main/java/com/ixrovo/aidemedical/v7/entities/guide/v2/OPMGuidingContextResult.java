/*
 * Response for one guide step: the guide id, plus a guidingContext holding sentences, choices and
 * input-box rules.
 */
package com.ixrovo.aidemedical.v7.entities.guide.v2;

/**
 * opm.guideMe 的返回：导诊 id 和导诊当前这一步。
 * JSON：{"guiderId":1,"guidingContext":{"controlType":"...","sentences":[...],"choices":[...],
 * "showInputBox":true,"tips":"...","regex":"...","regexToast":"..."}}
 */
public class OPMGuidingContextResult {

    public long guiderId;
    public OPMGuidingContextDTO guidingContext;
}
