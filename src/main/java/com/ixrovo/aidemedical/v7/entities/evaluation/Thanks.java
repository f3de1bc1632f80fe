/*
 * Thanks tab data. hasCommitted() returns the field, so this tab is handled through
 * EvaluationDataIf like the other three tab types.
 */
package com.ixrovo.aidemedical.v7.entities.evaluation;

import com.ixrovo.aidemedical.v7.interf.evaluation.EvaluationDataIf;

import java.util.List;

/**
 * 感谢医生页签的数据：服务端补充的标签，以及已提交的内容。
 */
public class Thanks implements EvaluationDataIf {

    /*补充在本地标签之后的标签*/
    public List<String> tagList;
    /*是否已感谢*/
    public boolean hasCommitted;
    /*已提交的感谢内容*/
    public String committedContent;

    @Override
    public boolean hasCommitted() {
        return hasCommitted;
    }
}
