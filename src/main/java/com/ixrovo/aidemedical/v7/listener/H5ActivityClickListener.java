package com.ixrovo.aidemedical.v7.listener;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ixrovo.aidemedical.v7.utils.EventHelperUtils;
import com.ixrovo.aidemedical.v7.utils.scheme.SchemeUriBuilder;
import com.ixrovo.consultation.connectionplug.ConnPlug;

import java.util.Map;

/**
 * Tap that opens an H5 page in the host's web view: a given URL (nothing when it is empty), or a
 * famous doctor's page by doctor id (host route "consult_famous_doctor"). With an event id the
 * tap is tracked first, with the given params when there are any.
 */
public class H5ActivityClickListener extends NoDoubleClickListener {

    private static final String ROUTE_FAMOUS_DOCTOR = "consult_famous_doctor";

    private final Context mContext;
    private final String mUrl;
    /** True when the page is the famous doctor's page of mDoctorId, not mUrl. */
    private final boolean mByDoctorId;
    private final long mDoctorId;
    private final String mEventId;
    private final Map<String, Object> mParams;

    public H5ActivityClickListener(int interval, Context context, String url) {
        this(interval, context, url, null, null);
    }

    public H5ActivityClickListener(int interval, Context context, String url, String eventId,
                                   Map<String, Object> params) {
        super(interval);
        mContext = context;
        mUrl = url;
        mByDoctorId = false;
        mDoctorId = 0;
        mEventId = eventId;
        mParams = params;
    }

    public H5ActivityClickListener(int interval, Context context, long doctorId) {
        this(interval, context, doctorId, null, null);
    }

    public H5ActivityClickListener(int interval, Context context, long doctorId, String eventId,
                                   Map<String, Object> params) {
        super(interval);
        mContext = context;
        mUrl = null;
        mByDoctorId = true;
        mDoctorId = doctorId;
        mEventId = eventId;
        mParams = params;
    }

    @Override
    public void onViewClick(View v) {
        if (!TextUtils.isEmpty(mEventId)) {
            if (mParams == null) {
                EventHelperUtils.onEvent(mContext, mEventId);
            } else {
                EventHelperUtils.onEventMap(mContext, mEventId, null, mParams);
            }
        }
        if (mByDoctorId) {
            ConnPlug.get().processScheme(mContext, SchemeUriBuilder.create(ROUTE_FAMOUS_DOCTOR)
                    .withContentParam("doctorId", mDoctorId)
                    .builder());
        } else if (!TextUtils.isEmpty(mUrl)) {
            ConnPlug.get().processScheme(mContext, ConnPlug.get().getSchemeService().buildH5Scheme(mUrl));
        }
    }
}
