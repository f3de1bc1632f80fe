/*
 * Hosts the queue-waiting layout and hands all binding and cleanup to a QueueTimeDelegate built on
 * the inflated view. Detaching from the window releases the delegate, and the next bindData
 * creates a new one.
 */
package com.ixrovo.aidemedical.v7.ui.widget.queue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.consulting.QueueWaitingBacklog;

import java.util.List;

/**
 * 排队等待状态控件
 */

public class QueueTimeView extends LinearLayout {
    private IQueueTimeDelegate mDelegate;
    private View mRootView;

    public QueueTimeView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // With attachToRoot true, inflate returns this view itself, so the delegate looks up
        // children of this LinearLayout.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.widget_queue_time, this, true);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mRootView.setLayoutParams(params);

        mDelegate = new QueueTimeDelegate(mRootView);
    }

    public void bindData(long consultOrderId, List<QueueWaitingBacklog> backlogList) {
        // After release the delegate is null; a fresh one is built on this view so binding works
        // again after re-attachment.
        if (mDelegate == null) {
            mRootView = this;
            mDelegate = new QueueTimeDelegate(mRootView);
        }
        mDelegate.bindData(consultOrderId, backlogList);
    }

    public void release() {
        if (mDelegate != null) {
            mDelegate.release();
        }
        mRootView = null;
        mDelegate = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }
}
