/*
 * Asks the user whether to resend a RobotProtocol message and, on confirm, passes it to an
 * IResendLisenter. Every instance shares one static context, set on each construction. An
 * application-wide lifecycle callback clears it when that Activity is destroyed, and showing then
 * does nothing until a new context is given. The type parameter only types the listener.
 */
package com.ixrovo.aidemedical.v7.ui.pop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.listener.IResendLisenter;
import com.ixrovo.aidemedical.v7.utils.Logger;

public class ResendMsgDialog<T> {
    /**
     * Static, so every instance and subclass shares one context. The most recently passed context
     * is the one every dialog uses, until that Activity is destroyed.
     */
    protected static Context mCtx;

    /**
     * Keeps the lifecycle callback to one registration per process; if the first context given is
     * not an Activity, registration waits for the first one that is.
     */
    private static boolean sReleaseRegistered;

    public ResendMsgDialog(Context context) {
        mCtx = context;
        if (!sReleaseRegistered && context instanceof Activity) {
            sReleaseRegistered = true;
            registerRelease((Activity) context);
        }
    }

    private static void registerRelease(Activity activity) {
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // The callback sees every Activity, so this identity check clears only the context
                // currently held and leaves it alone when other Activities are destroyed.
                if (mCtx == a) {
                    mCtx = null;
                }
            }
        });
    }

    public void showResendDialog(final RobotProtocol robotProtocol, final IResendLisenter<T> lisenter) {
        if (mCtx == null) {
            return;
        }

        // A context that is not an Activity skips this check and goes straight to building the
        // dialog.
        if (mCtx instanceof Activity) {
            boolean isFinishing = ((Activity) mCtx).isFinishing();
            if (isFinishing) {
                Logger.e("ResendMsgDialog", "showResendDialog()---> activity is finishing!mCtx = " + mCtx);
                return;
            }
        }
        new AlertDialog.Builder(mCtx, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle("是否重发？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (lisenter != null) {
                            lisenter.onConfirm(robotProtocol);
                        }
                    }
                })
                .setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                    // The handler is empty, and AlertDialog closes itself on any button, so cancel
                    // only dismisses without notifying the listener.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();

    }

    public void showResendedRobotMsgDialog() {

    }


}
