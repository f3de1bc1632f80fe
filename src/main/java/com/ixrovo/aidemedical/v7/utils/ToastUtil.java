/*
 * Shows a short toast for a text or a string resource; the resource overload looks the text up and
 * passes it through the text overload's empty check.
 */
package com.ixrovo.aidemedical.v7.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts; an empty text shows nothing.
 */
public class ToastUtil {

    public static void show(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }
}
