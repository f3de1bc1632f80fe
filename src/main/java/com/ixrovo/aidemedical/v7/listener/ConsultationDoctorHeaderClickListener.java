package com.ixrovo.aidemedical.v7.listener;

import android.content.Context;
import android.view.View;

import com.ixrovo.aidemedical.v7.entities.consulting.DoctorDetailEvent;

import de.greenrobot.event.EventBus;

/**
 * Tap on the avatar of a message the doctor's side sent: asks the open chat for the doctor's page,
 * the same way as the menu's "医生详情" (a DoctorDetailEvent on the EventBus). A row without a
 * sender (fromId 0) does nothing.
 */
public class ConsultationDoctorHeaderClickListener extends NoDoubleClickListener {

    private final long mFromId;

    /**
     * @param fromId  sender of the message
     * @param context the chat page (the event reaches the chat registered on the EventBus)
     */
    public ConsultationDoctorHeaderClickListener(long fromId, Context context) {
        mFromId = fromId;
    }

    @Override
    public void onViewClick(View v) {
        if (mFromId <= 0) {
            return;
        }
        EventBus.getDefault().post(new DoctorDetailEvent());
    }
}
