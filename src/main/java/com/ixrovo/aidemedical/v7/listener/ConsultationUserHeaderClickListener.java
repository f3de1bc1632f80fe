package com.ixrovo.aidemedical.v7.listener;

import android.content.Context;
import android.view.View;

import com.ixrovo.aidemedical.v7.utils.scheme.SchemeUriBuilder;
import com.ixrovo.consultation.connectionplug.ConnPlug;

/**
 * Tap on the avatar of a message the user sent: opens the user's profile page in the host
 * (host route "user_profile" with the user id).
 */
public class ConsultationUserHeaderClickListener extends NoDoubleClickListener {

    private static final String ROUTE_USER_PROFILE = "user_profile";

    private final Context mContext;
    private final long mUserId;

    public ConsultationUserHeaderClickListener(Context context, long fromId) {
        mContext = context;
        mUserId = fromId;
    }

    @Override
    public void onViewClick(View v) {
        ConnPlug.get().processScheme(mContext, SchemeUriBuilder.create(ROUTE_USER_PROFILE)
                .withContentParam("userId", mUserId)
                .builder());
    }
}
