/*
 * Holds one page of evaluations: a base result, a total count and the list of evaluation entries.
 */
package com.ixrovo.aidemedical.v7.entities.doctor.detail;

import com.ixrovo.aidemedical.v7.entities.doctor.EvaluateInfo;
import com.ixrovo.aidemedical.v7.entities.inquiry.BaseResult;

import java.io.Serializable;
import java.util.List;

public class ConsultEvaluateListResult implements Serializable{

    public BaseResult baseResult;
    public long count;
    public List<EvaluateInfo> evaluateList;

}
