/*
 * Finds the status bar views under the root view and fills them from status, timer, queue and
 * booth data, all starting hidden. freshStatus is the only path that shows the bar, and it never
 * hides it. updateDoctorChangeData likewise only shows the change-doctor entry. Hiding both is
 * left to the page through the visibility setters, whose getters let it read the current state
 * back.
 */
package com.ixrovo.aidemedical.v7.ui.vmodel;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.ResponseEvent;
import com.ixrovo.aidemedical.v7.entities.inquiry.Booth;
import com.ixrovo.aidemedical.v7.model.timer.ConsultingTimeEvent;
import com.ixrovo.aidemedical.v7.presenter.RobotConsultationContract;

/**
 * 标题栏下的问诊状态栏：问诊状态（名称和说明）、剩余时间、排队人数，以及排队时的"换医生"入口。
 */
public class RobotStatusBarManager {

    private final View mStatusBar;
    private final TextView mStatusText;
    private final TextView mTimeText;
    private final TextView mQueueText;
    private final TextView mChangeView;

    public RobotStatusBarManager(View rootView, RobotConsultationContract.Presenter presenter) {
        mStatusBar = rootView.findViewById(R.id.robot_status_bar);
        mStatusText = (TextView) rootView.findViewById(R.id.robot_status_text);
        mTimeText = (TextView) rootView.findViewById(R.id.robot_status_time);
        mQueueText = (TextView) rootView.findViewById(R.id.robot_status_queue);
        mChangeView = (TextView) rootView.findViewById(R.id.robot_status_change_doctor);
        mStatusBar.setVisibility(View.GONE);
        mQueueText.setVisibility(View.GONE);
        mChangeView.setVisibility(View.GONE);
    }

    /**
     * @param type        状态类型，大于0时显示
     * @param statusName  状态名称
     * @param statusDesc  状态说明
     */
    public void freshStatus(int type, String statusName, String statusDesc) {
        // An invalid status only clears the text and leaves the bar's visibility as it was; hiding
        // goes through setStatusVisible.
        if (type <= 0 || TextUtils.isEmpty(statusName)) {
            mStatusText.setText("");
            return;
        }
        // Name and description are joined by two spaces; a missing description shows the name
        // alone.
        mStatusText.setText(TextUtils.isEmpty(statusDesc) ? statusName : statusName + "  " + statusDesc);
        mStatusBar.setVisibility(View.VISIBLE);
    }

    public void updateConsultTime(ConsultingTimeEvent timeEvent) {
        // A null event or a non-positive total clears the time text.
        if (timeEvent == null || timeEvent.totalTime <= 0) {
            mTimeText.setText("");
            return;
        }
        // Clamped at 0 once progress passes the total, then split into left / 60 and left % 60 for
        // the format. For example, a total of 300 with progress 175 leaves 125, which formats as 2
        // and 5.
        long left = Math.max(0, timeEvent.totalTime - timeEvent.progress);
        mTimeText.setText(mTimeText.getResources().getString(R.string.robot_status_time_left, left / 60, left % 60));
    }

    public void updateQueueData(int queueSize) {
        // Every update makes the queue text visible again, even after setQueueStatusBarVisible hid
        // it.
        mQueueText.setText(mQueueText.getResources().getString(R.string.robot_status_queue, queueSize));
        mQueueText.setVisibility(View.VISIBLE);
    }

    /**
     * Takes a View visibility constant such as View.GONE.
     */
    public void setQueueStatusBarVisible(int visibility) {
        mQueueText.setVisibility(visibility);
    }

    /**
     * 换医生入口的展位数据到了：有展位时显示入口。
     */
    public void updateDoctorChangeData(ResponseEvent responseEvent) {
        // A response carrying a Booth shows the entry; any other response leaves it unchanged.
        if (responseEvent != null && responseEvent.respResult instanceof Booth) {
            mChangeView.setVisibility(View.VISIBLE);
        }
    }

    public void setDoctorChangeListener(View.OnClickListener listener) {
        mChangeView.setOnClickListener(listener);
    }

    /**
     * Takes a View visibility constant; this is the way to hide the entry again.
     */
    public void setChangeViewVisible(int visibility) {
        mChangeView.setVisibility(visibility);
    }

    public int getChangeViewVisibility() {
        return mChangeView.getVisibility();
    }

    public void setStatusVisible(int visibility) {
        mStatusBar.setVisibility(visibility);
    }

    public int getStatusVisibility() {
        return mStatusBar.getVisibility();
    }
}
