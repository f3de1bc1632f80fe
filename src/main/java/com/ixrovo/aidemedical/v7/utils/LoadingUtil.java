/*
 * Builds a LoadingDialog with the loading_dialog style, the given message and cancelable flag, and
 * returns it to the caller; no show call is made here.
 */
package com.ixrovo.aidemedical.v7.utils;

import android.content.Context;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.ui.pop.LoadingDialog;

public class LoadingUtil {

    public static LoadingDialog showLoadingDialog(Context context,
                                                  String message, boolean cancelable) {
        LoadingDialog dlg = null;
        dlg = new LoadingDialog(context, R.style.loading_dialog);
        dlg.setCancelable(cancelable);
        dlg.setDlgMessage(message);
        return dlg;
    }
}
