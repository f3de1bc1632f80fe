/*
 * Adds loading indicator control to the base view contract for the share tab.
 */
package com.ixrovo.aidemedical.v7.interf.evaluation;

import com.ixrovo.aidemedical.v7.interf.BaseViewIf;

/**
 * 分享页签的页面。
 */
public interface ShareFragmentIf extends BaseViewIf {

    void showLoadingView();

    void dismissLoadingView();
}
