/*
 * Builds and shows a short toast centered on screen, using a custom offline-doctor layout instead
 * of the default toast view. The text is applied only when it is non-empty. With empty text the
 * layout shows whatever its inflated views already contain.
 */
package com.ixrovo.aidemedical.v7.ui.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.ixrovo.aidemedical.v7.R;

public class DoctorOffLineToast {
    public DoctorOffLineToast() {
    }

    /**
     * Returns the toast without showing it. The static showToast helpers call this and then show
     * the result at once.
     */
    public Toast makeToast(Context context, String text) {
        Toast toast = new Toast(context);
        setView(toast, context);
        setGravity(toast);

        // For null or empty text the setText call is skipped, so the layout's own text stays.
        if (!TextUtils.isEmpty(text)) {
            toast.setText(text);
        }
        toast.setDuration(Toast.LENGTH_SHORT);
        return toast;
    }

    private void setView(Toast toast, Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View toastView = inflater.inflate(R.layout.fee_view_toast_doctor_offline, null);
        toast.setView(toastView);
    }

    private void setGravity(Toast toast) {
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    public static void showToast(Context context, String text) {
        DoctorOffLineToast toast = new DoctorOffLineToast();
        Toast msg = toast.makeToast(context, text);
        msg.show();
    }

    public static void showToast(Context context) {
        DoctorOffLineToast toast = new DoctorOffLineToast();
        // Passes "", so the empty-text branch in makeToast skips setText.
        Toast msg = toast.makeToast(context, "");
        msg.show();
    }
}
