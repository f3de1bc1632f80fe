package com.ixrovo.aidemedical.v7.common;

import android.app.Activity;
import android.content.ContextWrapper;

/**
 * Context of a plug-in page that also hands out the plug-in activity itself, for callers that
 * need the activity (its package name, starting sibling pages).
 */
public class PlugContextWrapper extends ContextWrapper {

    private final Activity mPlugActivity;

    public PlugContextWrapper(Activity plugActivity) {
        super(plugActivity);
        mPlugActivity = plugActivity;
    }

    public Activity getPlugActivity() {
        return mPlugActivity;
    }
}
