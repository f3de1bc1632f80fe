package com.ixrovo.aidemedical.v7.interf.evaluation;

/**
 * 分享页签的 presenter。
 */
public interface SharePresenterIf extends BaseEvaluationPresenterIf {
}
