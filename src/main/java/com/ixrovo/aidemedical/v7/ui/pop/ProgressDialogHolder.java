package com.ixrovo.aidemedical.v7.ui.pop;

import android.content.Context;

import com.ixrovo.aidemedical.v7.utils.LoadingUtil;

/**
 * 页面的加载框：同一时间只有一个，显示中再次显示只更新文字
 */
public class ProgressDialogHolder {

    private LoadingDialog mDialog;

    /** Shows the loading dialog with the message (empty: no message), or updates the one showing. */
    public void show(Context context, String message) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.setDlgMessage(message);
            return;
        }
        mDialog = LoadingUtil.showLoadingDialog(context, message, true);
        mDialog.show();
    }

    /** Closes the loading dialog, if one is showing. */
    public void dismiss() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }
}
