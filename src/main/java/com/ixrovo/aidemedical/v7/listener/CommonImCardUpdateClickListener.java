package com.ixrovo.aidemedical.v7.listener;

import android.content.Context;
import android.view.View;

import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.UrlScheme;

/**
 * Tap on a card this version cannot show ("please update"): opens the host's app update prompt.
 */
public class CommonImCardUpdateClickListener extends NoDoubleClickListener {

    private static final String APP_UPDATE_SCHEME = "consultation://app_update_pop";

    private final Context mContext;

    public CommonImCardUpdateClickListener(int interval, Context context) {
        super(interval);
        mContext = context;
    }

    @Override
    public void onViewClick(View v) {
        ConnPlug.get().processScheme(UrlScheme.create(mContext, APP_UPDATE_SCHEME));
    }
}
