/*
 * Adds loading indicator control to the base view contract for the thank-doctor and dissatisfied
 * tabs.
 */
package com.ixrovo.aidemedical.v7.interf.evaluation;

import com.ixrovo.aidemedical.v7.interf.BaseViewIf;

/**
 * 感谢医生 / 不满意页签的页面。
 */
public interface EstimateFragmentIf extends BaseViewIf {

    void showLoadingView();

    void dismissLoadingView();
}
