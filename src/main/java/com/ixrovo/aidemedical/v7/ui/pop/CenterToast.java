package com.ixrovo.aidemedical.v7.ui.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrovo.aidemedical.v7.R;

/**
 * @Brief 居中Toast
 */

public class CenterToast {
    /**
     * Builds a short, centred toast with the custom layout, its text set on the layout's message
     * view: a toast with its own view takes no Toast.setText. Null or empty text leaves the
     * layout's own content unchanged.
     */
    public Toast makeToast(Context context, String text) {
        Toast toast = new Toast(context);
        setView(toast, context);
        setGravity(toast);
        if (!TextUtils.isEmpty(text)) {
            ((TextView) toast.getView().findViewById(android.R.id.message)).setText(text);
        }
        toast.setDuration(Toast.LENGTH_SHORT);
        return toast;
    }

    private void setView(Toast toast, Context context) {
        View view =  LayoutInflater.from(context).inflate(R.layout.view_toast_center, null);
        toast.setView(view);
    }

    private void setGravity(Toast toast) {
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    public static void showToast(Context context, String text) {
        CenterToast toast = new CenterToast();
        toast.makeToast(context, text).show();
    }

    /**
     * Shows only the layout's own content, with no text set.
     */
    public static void showToast(Context context) {
        CenterToast toast = new CenterToast();
        toast.makeToast(context, "").show();
    }

}
