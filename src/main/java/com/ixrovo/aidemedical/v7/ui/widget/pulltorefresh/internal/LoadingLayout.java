/*
 * Builds the pull-to-refresh header as a vertical stack of a state line and a last-updated line,
 * hidden until it is first shown. Callers store the three stage labels through the setters.
 * PullToRefreshBase then calls pull, releaseToRefresh or refreshing to show the header with the
 * matching label, and reset to hide it again.
 */
package com.ixrovo.aidemedical.v7.ui.widget.pulltorefresh.internal;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新头部：状态文字和上次更新时间，未拉动时隐藏
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {

    private final TextView mStateText;
    private final TextView mUpdatedText;
    /**
     * Labels start empty, so a stage shown before its setter runs displays a blank state line.
     */
    private CharSequence mPullLabel = "";
    private CharSequence mReleaseLabel = "";
    private CharSequence mRefreshingLabel = "";

    public LoadingLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // 12 dp of vertical padding converted to px; at density 2.0 this is 24 px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        mStateText = new TextView(context);
        mUpdatedText = new TextView(context);
        addView(mStateText);
        addView(mUpdatedText);
        setVisibility(View.GONE);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mUpdatedText.setText(label);
        // An empty or null label hides the row so it takes no space in the header.
        mUpdatedText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    void pull() {
        show(mPullLabel);
    }

    void releaseToRefresh() {
        show(mReleaseLabel);
    }

    void refreshing() {
        show(mRefreshingLabel);
    }

    void reset() {
        setVisibility(View.GONE);
    }

    private void show(CharSequence label) {
        mStateText.setText(label);
        setVisibility(View.VISIBLE);
    }
}
