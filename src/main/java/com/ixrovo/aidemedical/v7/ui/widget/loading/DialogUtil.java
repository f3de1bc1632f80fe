/*
 * Static helpers that build loading dialogs, show an indeterminate progress dialog, or show a
 * one-button message alert.
 */
package com.ixrovo.aidemedical.v7.ui.widget.loading;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.ixrovo.aidemedical.v7.R;

public class DialogUtil {

    /**
     * Only creates the dialog with the loading_dialog style and sets cancelability; the caller
     * must call show() on the result.
     */
    public static LoadingDialog showLoadingDialog(Context context, String message,
                                                  boolean cancelable) {
        final LoadingDialog loadingDialog = new LoadingDialog(context, R.style.loading_dialog, message);
        loadingDialog.setCancelable(cancelable);
        return loadingDialog;
    }

    /**
     * Passing null makes LoadingDialog pick its icon-only layout.
     */
    public static LoadingDialog showLoadingDialog(Context context, boolean cancelable) {
        final LoadingDialog loadingDialog = new LoadingDialog(context, R.style.loading_dialog, null);
        loadingDialog.setCancelable(cancelable);
        return loadingDialog;
    }

    public static ProgressDialog showProcessingDialog(Context context, String message, boolean cancelable) {

        // ProgressDialog.show displays at once, with no title and an indeterminate indicator.
        ProgressDialog dialog = ProgressDialog.show(context, null, message, true, cancelable);
        return dialog;
    }

    /**
     * Displays right away. A null or empty cancelMsg falls back to "确定" for the single button.
     */
    public static void showMessageDialog(Context context, final String title, final String msg, final String cancelMsg) {


        // The null button listener means a tap only dismisses the alert.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(TextUtils.isEmpty(cancelMsg) ? "确定" : cancelMsg, null);
        alertDialogBuilder.show();
    }

}
