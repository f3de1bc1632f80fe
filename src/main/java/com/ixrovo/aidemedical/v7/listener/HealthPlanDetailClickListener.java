package com.ixrovo.aidemedical.v7.listener;

import android.content.Context;
import android.view.View;

import com.ixrovo.aidemedical.v7.utils.scheme.SchemeUriBuilder;
import com.ixrovo.consultation.connectionplug.ConnPlug;

/**
 * Tap on "查看" of a health plan card: opens the plan in the host (host route
 * "health_plan_detail" with the plan id).
 */
public class HealthPlanDetailClickListener extends NoDoubleClickListener {

    private static final String ROUTE_HEALTH_PLAN = "health_plan_detail";

    private final long mPlanId;
    private final Context mContext;

    public HealthPlanDetailClickListener(long planId, Context context) {
        mPlanId = planId;
        mContext = context;
    }

    @Override
    public void onViewClick(View v) {
        ConnPlug.get().processScheme(mContext, SchemeUriBuilder.create(ROUTE_HEALTH_PLAN)
                .withContentParam("planId", mPlanId)
                .builder());
    }
}
