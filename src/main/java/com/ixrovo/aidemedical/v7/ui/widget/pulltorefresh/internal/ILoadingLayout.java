/*
 * Declares the texts a pull-to-refresh header shows: a last-updated line and one label for each
 * pull stage.
 */
package com.ixrovo.aidemedical.v7.ui.widget.pulltorefresh.internal;

/**
 * 下拉刷新头部的文字设置
 */
public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);

    void setPullLabel(CharSequence pullLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);
}
