/*
 * Adds loading indicator control to the base view contract for the gift tab.
 */
package com.ixrovo.aidemedical.v7.interf.evaluation;

import com.ixrovo.aidemedical.v7.interf.BaseViewIf;

/**
 * 送心意页签的页面。
 */
public interface GiveGiftFragmentIf extends BaseViewIf {

    void showLoadingView();

    void dismissLoadingView();
}
