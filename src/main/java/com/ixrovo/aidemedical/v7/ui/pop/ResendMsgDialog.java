package com.ixrovo.aidemedical.v7.ui.pop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.listener.IResendLisenter;
import com.ixrovo.aidemedical.v7.utils.Logger;

public class ResendMsgDialog<T> {
    /**
     * Static, so every instance and subclass shares one context. The most recently passed context
     * is the one every dialog uses.
     */
    protected static Context mCtx;

    public ResendMsgDialog(Context context) {
        mCtx = context;
    }

    public void showResendDialog(final RobotProtocol robotProtocol, final IResendLisenter<T> lisenter) {

        // Showing a dialog on a finishing Activity can throw, so it is skipped and logged.
        // Non-Activity contexts are not checked.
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
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();

    }

    public void showResendedRobotMsgDialog() {

    }


}
